package executors;

/** WorkManager's task executor: runs a Runnable on WorkManager's background thread. */
public final class TaskExecutor {
    public final androidx.work.impl.utils.taskexecutor.TaskExecutor executor;

    public TaskExecutor(androidx.work.impl.utils.taskexecutor.TaskExecutor executor) {
        this.executor = executor;
    }

    public void execute(Runnable runnable) {
        executor.executeOnTaskThread(runnable);
    }
}
