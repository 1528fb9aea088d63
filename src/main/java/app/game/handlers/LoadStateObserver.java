/*
 * Observes game-screen LiveData in one of two modes. Mode 0 treats each value as a loading
 * percentage. Any other mode treats it as a status code and shows a centered success toast when it
 * is 0.
 */
package app.game.handlers;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.cynetro.ink.game.GameActivity;
import com.cynetro.repaint.R;

public final class LoadStateObserver implements Observer<Object> {
    public final int mode;
    public final GameActivity activity;

    public LoadStateObserver(GameActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object value) {
        switch (mode) {
            case 0:
                int percent = (Integer) value;
                // If the loading view is null, percentage updates are dropped. Otherwise the same
                // percent feeds the label's format argument and the progress bar.
                if (activity.loadInProgressView != null) {
                    ((TextView) activity.loadInProgressView.findViewById(R.id.loadingArtTextView)).setText(activity.getString(R.string.loading, percent));
                    ((ProgressBar) activity.loadInProgressView.findViewById(R.id.loadArtProgressBar)).setProgress(percent);
                }
                break;
            default:
                Integer activityStatus = (Integer) value;
                // The status is unboxed for this comparison, so it must not be null; only 0
                // produces the toast.
                if (activityStatus == 0) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View view = inflater.inflate(R.layout.success_hud, null, false);

                    Toast toast = new Toast(activity);
                    toast.setView(view);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
        }
    }
}
