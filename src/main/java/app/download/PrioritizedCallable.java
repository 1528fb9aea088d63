/*
 * Base class for Callable tasks that carry a mutable integer priority.
 */
package app.download;

import java.util.concurrent.Callable;

public abstract class PrioritizedCallable<T> implements Callable<T> {
  public int priority;

  public PrioritizedCallable(int priority) {
    this.priority = priority;
  }
}
