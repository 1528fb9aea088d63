/*
 * Maps a stored int back to an ordinal. A value of 0 throws NullPointerException, and any other
 * value v gives v − 1, so 3 gives 2.
 */
package app.enums;

/** R8's unboxed-enum ordinal: the stored value is ordinal + 1, and 0 stands for null. */
public final class EnumOrdinals {

    private EnumOrdinals() {
    }

    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }
}
