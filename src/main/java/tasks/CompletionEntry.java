package tasks;

import java.util.concurrent.Executor;

/** A completion listener of a PendingTask and the executor it runs on. */
public final class CompletionEntry {
    public final Executor executor;
    public final f6.a_2 listener;

    public CompletionEntry(Executor executor, f6.a_2 listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void run(final PendingTask task) {
        executor.execute(() -> listener.e(task));
    }
}
