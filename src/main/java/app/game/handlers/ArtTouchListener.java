/*
 * Hands every touch event on the view to the drawable's gesture detector, whose return value tells
 * Android whether the touch was consumed.
 */
package app.game.handlers;

import android.view.MotionEvent;
import android.view.View;

import com.cynetro.ink.game.ArtDrawable;

public final class ArtTouchListener implements View.OnTouchListener {

    public final ArtDrawable drawable;

    public ArtTouchListener(ArtDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return drawable.gestureDetector.onTouchEvent(event);
    }
}
