/*
 * Thread pool of exactly two threads whose work queue is a priority queue, so waiting tasks are
 * taken by priority rather than by arrival order.
 */
package app.cardpage;

import app.download.PrioritizedCallable;
import app.download.PriorityFutureTask;

import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PrioritizedExecutor extends ThreadPoolExecutor {
    public PrioritizedExecutor(TimeUnit timeUnit, PriorityBlockingQueue priorityBlockingQueue) {
        super(2, 2, 0L, timeUnit, priorityBlockingQueue);
    }

    @Override
    public final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // Every callable submitted must be a PrioritizedCallable; any other type fails this cast
        // with ClassCastException.
        RunnableFuture future = super.newTaskFor(callable);
        // wrap the task so the queue can order it by the callable's priority
        return new PriorityFutureTask<>(future, ((PrioritizedCallable) callable).priority);
    }
}
