package workers;

import scheduling.WorkScheduler;

/** Cancels all of the app's queued work. */
public final class WorkRunnable implements Runnable {
    public final WorkScheduler scheduler;

    public WorkRunnable(WorkScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.workManager.cancelAllWork();
    }
}
