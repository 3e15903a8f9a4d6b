package numbers;

public final class ByteMath {
    private ByteMath() {}

    /** Bitwise and of a byte, widened with its sign, and a mask. */
    public static int and(byte value, int mask) {
        return value & mask;
    }
}
