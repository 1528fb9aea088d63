package android.support.v4.media.session;

/** R8 string-building outline shared by several call sites. */
public final class a_2 {

    private a_2() {
    }

    /** Appends a and b to sb and returns the text. */
    public static String i(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
}
