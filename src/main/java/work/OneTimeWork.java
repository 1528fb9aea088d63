/*
 * Builder takes the worker class. build turns the inherited spec's initialDelay, in milliseconds,
 * into a OneTimeWorkRequest and wraps it. The default delay of 0 lets the work run as soon as
 * WorkManager allows. The delay must be set before build; later changes do not reach the built
 * request.
 */
package work;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

import java.util.concurrent.TimeUnit;

/** Work that runs once: androidx.work's OneTimeWorkRequest under the app's name. */
public final class OneTimeWork extends WorkTask {
    private OneTimeWork(OneTimeWorkRequest request) {
        super(request);
    }

    public static final class Builder extends WorkTask.Builder {
        private final Class<? extends ListenableWorker> workerClass;

        public Builder(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
        }

        @Override
        public WorkTask build() {
            return new OneTimeWork(new OneTimeWorkRequest.Builder(workerClass)
                    .setInitialDelay(spec.initialDelay, TimeUnit.MILLISECONDS)
                    .build());
        }
    }
}
