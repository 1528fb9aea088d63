/*
 * A main-thread signal for a waiting loader: run marks the task done and wakes every thread that
 * waits on the monitor.
 */
package dispatch;

import com.cynetro.ink.game.GameViewModel;
import com.cynetro.ink.game.InkRenderer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Posted to the main thread by the level loader, which waits on monitor until done is set: the
 * loader goes on only once the main thread has run everything posted before it.
 */
public final class SignalingTask implements Runnable {
    public final GameViewModel viewModel;
    public final InkRenderer renderer;
    public final Object monitor;
    public final AtomicBoolean done;
    /**
     * run does not read this.
     */
    public final int kind;

    public SignalingTask(GameViewModel viewModel, InkRenderer renderer, Object monitor, AtomicBoolean done, int kind) {
        this.viewModel = viewModel;
        this.renderer = renderer;
        this.monitor = monitor;
        this.done = done;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Setting done under the same lock as the notify means a waiter that checks done while
        // holding the monitor cannot miss the wake-up.
        synchronized (monitor) {
            done.set(true);
            monitor.notifyAll();
        }
    }
}
