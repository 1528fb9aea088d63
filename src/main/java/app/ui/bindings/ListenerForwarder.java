/*
 * Passes each download update to the view model's main-looper Handler, so it is handled on the
 * main thread whatever thread reported it.
 */
package app.ui.bindings;

import app.core.MainThreadTask;

import app.download.DownloadListener;
import app.download.RequestSpec;

public final class ListenerForwarder implements DownloadListener {
    public final MainMenuViewModel owner;
    public ListenerForwarder(MainMenuViewModel owner) { this.owner = owner; }

    @Override
    public final void onDownloadUpdated(RequestSpec spec) {
        this.owner.mainHandler.post(new MainThreadTask(10, this, spec));
    }
}
