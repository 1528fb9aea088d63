package androidx.lifecycle;

/**
 * DefaultLifecycleObserver under its shortened name. The real lifecycle calls the real methods,
 * which hand on to the short ones: onStart(), e() = onResume (the app became active),
 * b() = onPause and d() = onStop (the app went to the background).
 */
public interface d_2 extends DefaultLifecycleObserver {

    default void onStart() {
    }

    default void e() {
    }

    default void b() {
    }

    default void d() {
    }

    @Override
    default void onStart(LifecycleOwner owner) {
        onStart();
    }

    @Override
    default void onResume(LifecycleOwner owner) {
        e();
    }

    @Override
    default void onPause(LifecycleOwner owner) {
        b();
    }

    @Override
    default void onStop(LifecycleOwner owner) {
        d();
    }
}
