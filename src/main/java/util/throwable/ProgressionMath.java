/*
 * Gives the last value an integer progression from start by step reaches without passing end. Step
 * 3 from 1 to 9 yields 9 - mod(0 - 1, 3) = 7, while 1 to 10 yields 10. mod never returns a
 * negative value, and a zero step throws.
 */
package util.throwable;

public abstract class ProgressionMath {
    private static final int differenceModulo(int a, int b, int c) {
        return mod(mod(a, c) - mod(b, c), c);
    }

    public static final int progressionLastElement(int start, int end, int step) {
        if (step > 0) {
            if (start < end)
                end -= differenceModulo(end, start, step);
        } else if (step < 0) {
            if (start > end)
                end += differenceModulo(start, end, -step);
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
        return end;
    }

    private static final int mod(int a, int b) {
        int mod = a % b;
        return (mod >= 0) ? mod : mod + b;
    }
}
