package tasks;

/** The executors task listeners run on. */
public final class TaskRunners {
    public static final MainExecutor MAIN = new MainExecutor();
}
