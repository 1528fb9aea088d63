/*
 * A Runnable that does one of three jobs picked by kind and casts owner to what that job needs: a
 * GameActivity for 10, a ViewModelStoreOwner for 11, and a MainMenuViewModel for any other kind.
 * Because the default branch takes every remaining kind, an unexpected kind is treated as the
 * config-fetch timeout.
 */
package app.core;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.game.handlers.LayoutChangeListener;
import app.ui.bindings.MainMenuViewModel;

import com.cynetro.ink.game.GameActivity;

import mywork.MyWorkViewModel;

/** The app's posted runnables, chosen by kind. */
public final class PostedRunnable implements Runnable {
    public final Object owner;
    public final int kind;

    public PostedRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 10:
                // The level is revealed: the game's loading view goes, the banner starts its
                // load-and-reload loop and the picture refits when its area changes size.
                GameActivity activity = (GameActivity) owner;
                activity.viewModel.loadStateLiveData.setValue(View.GONE);
                activity.loadAdAfterDelay(30);
                activity.zoomLayout.addOnLayoutChangeListener(new LayoutChangeListener(activity.viewModel.callback));
                return;
            case 11:
                // Back from a game: My Work reads the saves again.
                new ViewModelProvider((ViewModelStoreOwner) owner).get(MyWorkViewModel.class).load();
                return;
            default: {
                // 10 s after a config fetch started and it has not answered: the library shows
                // what it has, the cached catalog or the offline state.
                MainMenuViewModel viewModel = (MainMenuViewModel) owner;
                // The check turns this into a no-op when the fetch has already answered and
                // cleared isLoading. Clearing it before refreshing means the timeout acts once per
                // loading period.
                if (viewModel.isLoading) {
                    viewModel.isLoading = false;
                    viewModel.refreshMainMenu(true);
                }
            }
        }
    }
}
