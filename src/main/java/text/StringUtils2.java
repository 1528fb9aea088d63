package text;

/** R8 string-concatenation outlines. */
public final class StringUtils2 {

    private StringUtils2() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }
}
