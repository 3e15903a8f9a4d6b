package support;

/**
 * Null and equality checks shared by the library packages.
 */
public final class Checks {
    private Checks() {}

    /** Throws when a parameter that must not be null is null. */
    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /** Throws when an expression that must not be null gave null. */
    public static void checkValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** Same check as checkValue, for a result read from a call. */
    public static void checkResult(Object value, String expression) {
        checkValue(value, expression);
    }

    public static boolean isEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
