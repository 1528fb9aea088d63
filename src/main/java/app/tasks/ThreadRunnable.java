package app.tasks;

import android.view.View;

import java.io.File;

import settingsmodel.SettingsPresenter;

/** The app's background runnables (its own code), by kind. */
public final class ThreadRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;

    public ThreadRunnable(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                // Kind 14: clear the cache, that is every downloaded level file; then the
                // settings screen's busy state ends.
                SettingsPresenter presenter = (SettingsPresenter) owner;
                File[] files = ((File) value).listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                presenter.status.k(View.INVISIBLE);
                return;
            }
        }
    }
}
