package androidx.lifecycle;

/** MutableLiveData under its shortened name, with the short member names the app calls. */
public class u_2<T> extends MutableLiveData<T> {

    public u_2() {
        super();
    }

    public u_2(T value) {
        super(value);
    }

    /** setValue (main thread). */
    public void j(T value) {
        setValue(value);
    }

    /** postValue (any thread). */
    public void k(T value) {
        postValue(value);
    }

    /** getValue. */
    public T d() {
        return getValue();
    }

    /** observe. */
    public void e(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }
}
