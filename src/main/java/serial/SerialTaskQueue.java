/*
 * Runs submitted tasks strictly one at a time. execute wraps and queues each task under lock, and
 * starts one only when none is active. runNext takes the next task and gives it a fresh thread. It
 * leaves active null once the queue is empty, so the next execute starts work again.
 */
package serial;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.core.BackgroundTask;

/**
 * AppCompat's serial executor: runs queued tasks one after another, each on a new thread. Each
 * task is wrapped in BackgroundTask kind 0, which calls runNext when the task ends.
 */
public final class SerialTaskQueue implements Executor {

    public final Object lock = new Object();
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public Runnable active;

    @Override
    public final void execute(Runnable task) {
        synchronized (lock) {
            tasks.add(new BackgroundTask(0, this, task));
            if (active == null) {
                runNext();
            }
        }
    }

    public final void runNext() {
        synchronized (lock) {
            active = tasks.poll();
            if (active != null) {
                new Thread(active).start();
            }
        }
    }
}
