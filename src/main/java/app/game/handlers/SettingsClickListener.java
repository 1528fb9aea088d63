/*
 * Dialog button handler chosen by kind: 0 asks AdManager for a rewarded video for a GameActivity
 * and shows its no-video dialog if that fails, and any other kind sets a SettingsFragment's status
 * to 0 and starts background work on the colouring data directory.
 */
package app.game.handlers;

import android.content.DialogInterface;

import app.catalog.GameCatalog;
import settingsmodel.SettingsViewModel;
import tasks.ThreadRunnable;

import com.cynetro.ink.game.GameActivity;
import com.cynetro.ink.ui.settings.SettingsFragment;

import ads.AdManager;
import input.CallbackAdapter;

import java.io.File;

public final class SettingsClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object owner;

    public SettingsClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                GameActivity activity = (GameActivity) owner;
                AdManager adManager = AdManager.getInstance();
                if (!adManager.showRewarded(activity, new CallbackAdapter(activity, 12))) {
                    activity.showNoVideoDialog();
                }
                break;
            default:
                SettingsFragment fragment = (SettingsFragment) owner;
                // postValue queues the update for the main thread, so observers see it after this
                // click handler returns.
                fragment.viewModel.status.postValue(0);
                SettingsViewModel viewModel = fragment.viewModel;
                File dataDir = GameCatalog.getInstance().coloringDataDir;
                Thread thread = new Thread(new ThreadRunnable(14, viewModel, dataDir));
                // Priority 3 is below Thread.NORM_PRIORITY, so this thread gets a lower scheduling
                // priority than normal threads.
                thread.setPriority(3);
                thread.start();
                break;
        }
    }
}
