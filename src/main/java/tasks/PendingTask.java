/*
 * Completion state lives in complete, result and error, and is read and written under lock;
 * TaskSource sets it once. Listeners wait in a queue that flush drains, and each entry leaves the
 * queue before it runs, so none runs twice. notifyListeners covers listeners added after
 * completion: call it after add, and it drains the queue only if the task is already done.
 */
package tasks;

import java.util.ArrayDeque;

/**
 * A task of the copied Play review client: completed once, under lock, with a result or an error;
 * its listeners run once it is complete.
 */
public final class PendingTask<T> {
    public final Object lock = new Object();
    public boolean complete;
    public Object result;
    public Exception error;
    public final Listeners listeners = new Listeners();

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && error == null;
        }
    }

    /** Runs the listeners added so far, if the task is already complete. */
    public void notifyListeners() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        // The queue is drained outside lock, so a listener's executor can read the task without
        // waiting on this thread.
        listeners.flush(this);
    }

    public static final class Listeners {
        public final ArrayDeque<CompletionEntry> queue = new ArrayDeque<>();

        public synchronized void add(CompletionEntry entry) {
            queue.add(entry);
        }

        /** Each listener runs once, on its own executor. */
        public void flush(PendingTask task) {
            while (true) {
                CompletionEntry entry;
                synchronized (this) {
                    entry = queue.poll();
                }
                if (entry == null) {
                    return;
                }
                entry.run(task);
            }
        }
    }
}
