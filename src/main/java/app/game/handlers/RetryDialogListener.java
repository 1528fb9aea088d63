/*
 * Handles the retry button. It clears the activity's dialog builder and cancels all pending work
 * on the model's UI handler. It then queues a ModelRunnable to run after 10 seconds and requests
 * the current level's SVG again from the download manager.
 */
package app.game.handlers;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import app.download.AssetType;
import app.download.DownloadManager;
import com.cynetro.ink.game.GameActivity;
import com.cynetro.ink.game.GameViewModel;

public final class RetryDialogListener implements DialogInterface.OnClickListener {
    public final UiThreadResultHandler host;

    public RetryDialogListener(UiThreadResultHandler host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.activity.dialogBuilder = null;
        Log.d("Ink", "you pressed Try again button");
        GameViewModel model = host.activity.viewModel;
        Handler handler = model.uiHandler;
        if (handler != null) {
            // Passing null removes every callback and message on that handler, so earlier timers
            // cannot fire alongside the new one.
            handler.removeCallbacksAndMessages(null);
        }
        model.uiHandler.postDelayed(new ModelRunnable(model, 1), 10000L);
        DownloadManager downloadManager = DownloadManager.getInstance();
        GameActivity activity = host.activity;
        downloadManager.download(activity, activity.currentLevel.name, AssetType.SVG);
    }
}
