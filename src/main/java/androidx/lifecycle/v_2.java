package androidx.lifecycle;

/** Observer under its shortened name: f is onChanged. */
public interface v_2 extends Observer<Object> {

    void f(Object value);

    @Override
    default void onChanged(Object value) {
        f(value);
    }
}
