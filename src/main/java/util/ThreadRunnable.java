package util;

import androidx.appcompat.app.AlertDialog;

import app.download.AssetType;
import app.download.DownloadManager;
import app.download.RequestSpec;
import app.game.handlers.CancelClickListener;
import app.game.handlers.CancelDialogListener;
import app.game.handlers.DismissDialogListener;
import app.game.handlers.RetryDialogListener;
import app.game.handlers.UiThreadResultHandler;

import com.cynetro.ink.game.GameActivity;
import com.cynetro.repaint.R;

/** The app's runnables handed to the UI thread (its own code), by kind. */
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
                // Kind 13: a download update while the game waits for its level file. Done (3):
                // load it. Failed (4): offer to try again; cancelling leaves the game.
                UiThreadResultHandler host = (UiThreadResultHandler) owner;
                RequestSpec spec = (RequestSpec) value;
                GameActivity activity = host.activity;
                if (spec.target != AssetType.SVG || !spec.key.equals(activity.currentLevel.name)) {
                    return;
                }
                if (spec.priority == 3) {
                    DownloadManager.getInstance().unregister(activity.artDrawable);
                    activity.loadLevel(activity.currentLevel);
                } else if (spec.priority == 4 && activity.dialogBuilder == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                    builder.setTitle(R.string.download_failed_title);
                    builder.setMessage(R.string.download_failed_message);
                    builder.setPositiveButton(R.string.try_again, new RetryDialogListener(host));
                    builder.setNegativeButton(R.string.cancel, new CancelClickListener());
                    builder.setOnCancelListener(new CancelDialogListener(host));
                    builder.setOnDismissListener(new DismissDialogListener(host));
                    activity.dialogBuilder = builder;
                    builder.show();
                }
                return;
            }
        }
    }
}
