/*
 * Runs downloads on a fixed pool of five threads, and its queue orders the work by each task's
 * priority.
 */
package app.download;

import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadExecutor extends ThreadPoolExecutor {
    public DownloadExecutor(TimeUnit timeunit, PriorityBlockingQueue workQueue) {
        super(5, 5, 0, timeunit, workQueue);
    }

    @Override
    public final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        RunnableFuture<T> future = super.newTaskFor(callable);
        // Every Callable submitted here must be a PrioritizedCallable, or this cast throws
        // ClassCastException; the wrapper carries that priority into the queue.
        return new PriorityFutureTask(future, ((PrioritizedCallable) callable).priority);
    }
}
