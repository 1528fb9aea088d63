/*
 * Copies an array into an ArrayList, so the list can grow and later writes to the array do not
 * reach it.
 */
package collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ArrayHelpers {
    private ArrayHelpers() {
    }

    /** A new list holding the array's elements in order. */
    public static <T> List<T> toList(T[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }
}
