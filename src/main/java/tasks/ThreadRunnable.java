/*
 * One Runnable class serves several posted jobs. kind chooses the job, and first and second carry
 * its two inputs, cast to whatever that kind needs. Kind 12 hides the splash screen, and kind 13
 * reacts to a download update in the game. Every other kind clears the cache folder and reports
 * the end to the settings screen.
 */
package tasks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.download.AssetType;
import app.download.DownloadManager;
import app.download.RequestSpec;
import app.game.handlers.CancelClickListener;
import app.game.handlers.CancelDialogListener;
import app.game.handlers.DismissDialogListener;
import app.game.handlers.RetryDialogListener;
import app.game.handlers.UiThreadResultHandler;

import com.cynetro.ink.MainMenuActivity;
import com.cynetro.ink.game.GameActivity;
import com.cynetro.repaint.R;

import java.io.File;

import settingsmodel.SettingsViewModel;

/** The app's posted runnables, chosen by kind. */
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
        switch (kind) {
            case 12:
                // two seconds after the main menu is built, the splash screen goes.
                ((MainMenuActivity) first).binding.splashscreen.setVisibility(View.GONE);
                return;
            case 13: {
                // a download update while the game waits for its level file. Done (3): load it.
                // Failed (4): offer to try again; cancelling leaves the game.
                UiThreadResultHandler host = (UiThreadResultHandler) first;
                RequestSpec spec = (RequestSpec) second;
                GameActivity activity = host.activity;
                // Updates for other asset types or other levels return at once, so only the SVG of
                // the level now shown can trigger a reload or a dialog.
                if (spec.target != AssetType.SVG || !spec.key.equals(activity.currentLevel.name)) {
                    return;
                }
                if (spec.status == 3) {
                    DownloadManager.getInstance().unregister(activity.artDrawable);
                    activity.loadLevel(activity.currentLevel);
                } else if (spec.status == 4 && activity.dialogBuilder == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                    builder.setTitle(R.string.download_failed_title);
                    builder.setMessage(R.string.download_failed_message);
                    builder.setPositiveButton(R.string.try_again, new RetryDialogListener(host));
                    builder.setNegativeButton(R.string.cancel, new CancelClickListener());
                    builder.setOnCancelListener(new CancelDialogListener(host));
                    builder.setOnDismissListener(new DismissDialogListener(host));
                    // The builder is stored before show, so a failure update arriving while the
                    // dialog is open sees it.
                    activity.dialogBuilder = builder;
                    builder.show();
                }
                return;
            }
            default: {
                // kind 14: clear the cache, that is every downloaded level file; then the
                // settings screen's busy state ends.
                SettingsViewModel viewModel = (SettingsViewModel) first;
                // listFiles returns null when second is not a readable directory, hence the check.
                // Only the folder's direct entries are deleted, and File.delete fails on a
                // subfolder that still has content.
                File[] files = ((File) second).listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                // postValue hands the value to the main thread, so this job may run on a worker
                // thread. View.INVISIBLE tells observers the work is over, in contrast to the 0
                // set while it runs.
                viewModel.status.postValue(View.INVISIBLE);
                return;
            }
        }
    }
}
