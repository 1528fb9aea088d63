/*
 * Applies each observed Integer as a View visibility. Mode 0 drives the slow-connection text view,
 * and any other mode drives the loading-in-progress view.
 */
package app.game.handlers;

import androidx.lifecycle.Observer;

import com.cynetro.ink.game.GameActivity;
import com.cynetro.repaint.R;

public final class VisibilityObserver implements Observer<Object> {
    public final int mode;
    public final GameActivity activity;

    public VisibilityObserver(GameActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object value) {
        switch (mode) {
            case 0:
                int visibility = (Integer) value;
                activity.findViewById(R.id.slowConnectionTextView).setVisibility(visibility);
                break;
            default:
                // Reuses the visibility local declared in case 0. In either mode the value must be
                // a non-null Integer, since it is unboxed.
                visibility = (Integer) value;
                activity.loadInProgressView.setVisibility(visibility);
                break;
        }
    }
}
