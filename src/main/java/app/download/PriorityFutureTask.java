/*
 * Wraps a RunnableFuture and attaches an integer priority; every Future and Runnable method
 * forwards unchanged to the delegate, so the wrapper adds only the value that PriorityComparator
 * sorts by.
 */
package app.download;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class PriorityFutureTask<T> implements RunnableFuture<T> {
  public RunnableFuture<T> delegate;

  /**
   * Compared in ascending order by PriorityComparator, e.g. a task with 1 sorts before one with 5.
   */
  public int priority;

  @Override
  public final boolean cancel(boolean mayInterruptIfRunning) {
    return delegate.cancel(mayInterruptIfRunning);
  }

  @Override
  public final boolean isCancelled() {
    return delegate.isCancelled();
  }

  @Override
  public final boolean isDone() {
    return delegate.isDone();
  }

  @Override
  public final T get() throws InterruptedException, ExecutionException {
    return delegate.get();
  }

  @Override
  public final T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    return delegate.get(timeout, unit);
  }

  @Override
  public final void run() {
    delegate.run();
  }

  public PriorityFutureTask(RunnableFuture<T> delegate, int priority) {
    this.delegate = delegate;
    this.priority = priority;
  }
}
