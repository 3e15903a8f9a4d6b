package arrays;

import java.util.NoSuchElementException;

public final class ArrayAccess {
    private ArrayAccess() {}

    /** The first element; an empty array throws. */
    public static <T> T first(T[] array) {
        if (array.length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        return array[0];
    }
}
