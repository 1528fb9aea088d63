/*
 * Runnable that, whatever its kind, saves the artwork through the activity. It then posts 4 to
 * workInProgressLiveData, and posts 0 to saveStatusLiveData only when saveArtwork returned a
 * non-null Uri. postValue hands the updates to the main thread, so run may execute on any thread.
 */
package app.game.handlers;

import android.net.Uri;

import com.cynetro.ink.game.GameActivity;

/** Saves the finished picture to the gallery off the main thread (kind 12). */
public final class SaveArtworkRunnable implements Runnable {
    public final Object owner;
    public final int kind;

    public SaveArtworkRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                // Kind 12: save the finished picture to the gallery, then hide the busy view and,
                // when it was stored, show the success toast.
                GameActivity activity = (GameActivity) owner;
                Uri uri = activity.saveArtwork();
                activity.viewModel.workInProgressLiveData.postValue(4);
                if (uri != null) {
                    activity.viewModel.saveStatusLiveData.postValue(0);
                }
                return;
            }
        }
    }
}
