package androidx.lifecycle;

/** ViewModel under its shortened name: h is onCleared. */
public abstract class i0_2 extends ViewModel {

    public void h() {
    }

    @Override
    protected void onCleared() {
        h();
    }
}
