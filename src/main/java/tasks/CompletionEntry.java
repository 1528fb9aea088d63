/*
 * run posts the listener call to the executor, so onComplete receives the finished task on
 * whatever thread that executor chooses.
 */
package tasks;

import java.util.concurrent.Executor;

/** A completion listener of a PendingTask and the executor it runs on. */
public final class CompletionEntry {
    public final Executor executor;
    public final OnCompleteListener listener;

    public CompletionEntry(Executor executor, OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void run(final PendingTask task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
