package tasks;

import android.view.View;

import com.cynetro.ink.MainMenuActivity;

/** The app's posted runnables (kind 12 only here), chosen by kind. */
public final class ThreadRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ThreadRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // kind 12: two seconds after the main menu is built, the splash screen goes.
        ((MainMenuActivity) first).binding.splashscreen.setVisibility(View.GONE);
    }
}
