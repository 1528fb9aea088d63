/*
 * Reacts to layout changes of the watched view as long as the activity's sawZoomedIn flag is
 * unset. When any edge moved, it posts the owner's onLayoutChanged to the main looper and updates
 * the watermark layout at once.
 */
package app.game.handlers;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import handlers.StateCallback;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final StateCallback owner;

    public LayoutChangeListener(StateCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (!owner.activity.sawZoomedIn && (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom)) {
            new Handler(Looper.getMainLooper()).post(owner::onLayoutChanged);
            owner.activity.updateWatermarkLayout();
        }
    }
}
