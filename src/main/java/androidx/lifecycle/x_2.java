package androidx.lifecycle;

/** ProcessLifecycleOwner under its shortened name: i is the instance, g its lifecycle. */
public final class x_2 {

    public static final x_2 i = new x_2();

    public final Registry g = new Registry(ProcessLifecycleOwner.get().getLifecycle());

    private x_2() {
    }

    /** The process lifecycle, with a = addObserver and c = removeObserver. */
    public static final class Registry extends Lifecycle {
        private final Lifecycle lifecycle;

        Registry(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
        }

        public void a(LifecycleObserver observer) {
            addObserver(observer);
        }

        public void c(LifecycleObserver observer) {
            removeObserver(observer);
        }

        @Override
        public void addObserver(LifecycleObserver observer) {
            lifecycle.addObserver(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            lifecycle.removeObserver(observer);
        }

        @Override
        public State getCurrentState() {
            return lifecycle.getCurrentState();
        }
    }
}
