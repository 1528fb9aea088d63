/*
 * Casts the scheduler's workManager to WorkManagerImpl and runs the cancel-all task synchronously
 * inside this run. The cast throws ClassCastException for any other WorkManager implementation.
 */
package workers;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.CancelWorkRunnable;

import scheduling.WorkScheduler;

/**
 * Cancels all of the app's queued work. It runs on WorkManager's task thread and cancels there,
 * so work queued after it (the next reminder) is not cancelled by it.
 */
public final class CancelAllWorkRunnable implements Runnable {
    public final WorkScheduler scheduler;

    public CancelAllWorkRunnable(WorkScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        CancelWorkRunnable.forAll((WorkManagerImpl) scheduler.workManager).run();
    }
}
