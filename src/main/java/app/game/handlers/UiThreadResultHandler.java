/*
 * Forwards each download update, together with this handler, to a ThreadRunnable(13, ...) run on
 * the activity's UI thread. The cancel, dismiss and retry listeners reach the activity through
 * this handler.
 */
package app.game.handlers;

import app.download.DownloadListener;
import app.download.RequestSpec;
import com.cynetro.ink.game.GameActivity;
import tasks.ThreadRunnable;

public final class UiThreadResultHandler implements DownloadListener {
    public final GameActivity activity;

    public UiThreadResultHandler(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadUpdated(final RequestSpec result) {
        activity.runOnUiThread(new ThreadRunnable(13, this, result));
    }
}
