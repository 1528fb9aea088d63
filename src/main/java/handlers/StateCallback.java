/*
 * Base class for the game screen's callbacks, bound to one GameActivity. Subclasses supply the
 * state and reveal handlers, while the layout handler is shared by all of them.
 */
package handlers;

import java.util.ArrayList;

import com.cynetro.ink.game.GameActivity;

import zoomengine.ZoomController;

/**
 * The game screen's callback, held by GameViewModel.callback: onRevealed when a level is ready to
 * draw, onStateChanged after each change to the game state, onLayoutChanged when the drawing area
 * changes size.
 */
public abstract class StateCallback {
    public final GameActivity activity;

    public StateCallback(GameActivity activity) {
        this.activity = activity;
    }

    public abstract void onStateChanged(boolean hasBkg);

    public abstract void onRevealed(ArrayList colors);

    /** Fits the picture again, as at the reveal. */
    public void onLayoutChanged() {
        ZoomController engine = activity.zoomLayout.engine;
        // The target zoom is the layout's minimum zoom scaled by the engine's base zoom, so a
        // minimum of 1.0 with a base of 2.5 zooms to 2.5.
        engine.zoomTo(activity.zoomLayout.getMinZoom() * engine.zoomState.baseZoom, false);
    }
}
