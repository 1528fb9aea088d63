package android.support.v4.media;

/** R8 string-building outlines shared by several call sites. */
public final class a_2 {

    private a_2() {
    }

    /** A builder that starts with s. */
    public static StringBuilder l(String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        return sb;
    }

    /** Appends a and b to sb and returns the text. */
    public static String j(StringBuilder sb, Object a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
}
