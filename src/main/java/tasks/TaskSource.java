/*
 * setResult and setError each mark the task complete under its lock, then drain its listeners
 * outside that lock. A second call of either throws IllegalStateException and keeps the first
 * outcome. A listener added later runs only through notifyListeners.
 */
package tasks;

/** Completes its task once, from the side that produces the result. */
public final class TaskSource {
    public final PendingTask task = new PendingTask<>();

    public void setResult(Object result) {
        synchronized (task.lock) {
            if (task.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            task.complete = true;
            task.result = result;
        }
        task.listeners.flush(task);
    }

    public void setError(Exception error) {
        synchronized (task.lock) {
            if (task.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            task.complete = true;
            task.error = error;
        }
        task.listeners.flush(task);
    }
}
