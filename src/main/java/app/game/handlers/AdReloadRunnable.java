package app.game.handlers;

import com.cynetro.ink.game.GameActivity;

public final class AdReloadRunnable implements Runnable {

    public final GameActivity activity;
    public final int index;

    public AdReloadRunnable(GameActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void run() {
        // index is fixed at construction, so the call uses the value from when this Runnable was
        // created.
        activity.loadAdAfterDelay(index);
    }
}
