/*
 * Looks up Throwable's public addSuppressed and getSuppressed methods by reflection once, in the
 * static initializer, and publishes them as constants. A method that is not found stays null, and
 * ThrowableSuppressor checks for that before use.
 */
package util.throwable;

import java.lang.reflect.Method;

import arrays.ArrayAccess;

import support.Checks;

final class SuppressedMethods {
    public static final SuppressedMethods instance = new SuppressedMethods();
    public static final Method addSuppressedMethod;
    public static final Method getSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        Checks.checkValue(methods, "throwableMethods");
        boolean[] found = {false, false};
        Method addSuppressedCandidate = null;
        Method getSuppressedCandidate = null;
        // The found flags keep the first match for each name. addSuppressed must also take a
        // Throwable as its first parameter, while getSuppressed is matched by name alone.
        for (Method it : methods) {
            Checks.checkValue(it, "it");
            if (!found[0]) {
                if (Checks.isEqual(it.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = it.getParameterTypes();
                    Checks.checkValue(parameterTypes, "it.parameterTypes");
                    if (Checks.isEqual(ArrayAccess.first(parameterTypes), Throwable.class))
                        found[0] = true;
                }
                // Set in the same pass that sets found[0], so the candidate is the method that
                // matched.
                if (found[0]) {
                    addSuppressedCandidate = it;
                }
            }
            if (!found[1] && Checks.isEqual(it.getName(), "getSuppressed")) {
                getSuppressedCandidate = it;
                found[1] = true;
            }
        }
        addSuppressedMethod = addSuppressedCandidate;
        getSuppressedMethod = getSuppressedCandidate;
    }

    private SuppressedMethods() {}
}
