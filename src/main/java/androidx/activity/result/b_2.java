package androidx.activity.result;

/** ActivityResultCallback under its shortened name: a is onActivityResult. */
public interface b_2 extends ActivityResultCallback {

    void a(Object result);

    @Override
    default void onActivityResult(Object result) {
        a(result);
    }
}
