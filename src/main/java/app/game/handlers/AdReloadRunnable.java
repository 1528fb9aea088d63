/*
 * Runnable that, when run, calls the activity's loadAdAfterDelay with the delay it was given at
 * construction. It holds no other state.
 */
package app.game.handlers;

import com.cynetro.ink.game.GameActivity;

public final class AdReloadRunnable implements Runnable {

    public final GameActivity activity;
    public final int delay;

    public AdReloadRunnable(GameActivity activity, int delay) {
        this.activity = activity;
        this.delay = delay;
    }

    @Override
    public final void run() {
        // delay is fixed at construction, so the call uses the value from when this Runnable was
        // created.
        activity.loadAdAfterDelay(delay);
    }
}
