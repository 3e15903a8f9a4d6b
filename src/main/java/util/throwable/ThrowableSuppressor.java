/*
 * Adds exception to cause's suppressed list through the reflected addSuppressed method, after
 * passing both arguments to Checks.checkParameter. It does nothing when no method was found, and
 * reflection errors propagate to the caller.
 */
package util.throwable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import support.Checks;

public class ThrowableSuppressor {
    public void suppress(Throwable cause, Throwable exception) throws InvocationTargetException, IllegalAccessException {
        Checks.checkParameter(cause, "cause");
        Checks.checkParameter(exception, "exception");
        final Method addSuppressedMethod = SuppressedMethods.addSuppressedMethod;
        if (addSuppressedMethod != null) {
            addSuppressedMethod.invoke(cause, exception);
        }
    }
}
