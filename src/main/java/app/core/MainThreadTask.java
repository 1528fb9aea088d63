/*
 * A Runnable that, when posted, does one of two main-thread jobs picked by kind; owner and value
 * are typed per kind and cast inside run.
 */
package app.core;

import app.download.AssetType;
import app.download.RequestSpec;
import app.ui.bindings.ListenerForwarder;

import com.cynetro.ink.game.GameViewModel;
import com.cynetro.ink.game.InkRenderer;

/** The app's runnables posted to the main thread, by kind. */
public final class MainThreadTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;

    public MainThreadTask(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        // Every kind other than 9 takes the default branch and then needs a ListenerForwarder
        // owner and a RequestSpec value.
        switch (kind) {
            case 9: {
                // The level loader has finished: a null renderer is a failed load.
                GameViewModel viewModel = (GameViewModel) owner;
                InkRenderer renderer = (InkRenderer) value;
                // The first argument carries success, so a null renderer reaches openGame as
                // (false, null).
                viewModel.openGame(renderer != null, renderer);
                return;
            }
            default: {
                // A download update for the main menu: once a day pack has landed, the library
                // lists are rebuilt so its levels show as downloaded.
                ListenerForwarder forwarder = (ListenerForwarder) owner;
                RequestSpec spec = (RequestSpec) value;
                // Only a ThumbPack request at status 3 asks for a reload; every other update,
                // including other statuses of the same request, is ignored.
                if (spec.target == AssetType.ThumbPack && spec.status == 3) {
                    forwarder.owner.reloadRequested.setValue(Boolean.TRUE);
                }
                return;
            }
        }
    }
}
