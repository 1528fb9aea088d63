/*
 * Wraps a WorkRequest made by a subclass's Builder. Each Builder owns one Spec that callers fill
 * before build, and the wrapped request is fixed afterwards.
 */
package work;

import androidx.work.WorkRequest;

/** A queued piece of work: androidx.work's WorkRequest under the app's name. */
public class WorkTask {
    public final WorkRequest request;

    protected WorkTask(WorkRequest request) {
        this.request = request;
    }

    public abstract static class Builder {
        public final Spec spec = new Spec();

        public abstract WorkTask build();
    }

    /** The parts of the work's spec that the app sets. */
    public static final class Spec {
        /** Milliseconds from enqueueing until the work may run. */
        public long initialDelay;
    }
}
