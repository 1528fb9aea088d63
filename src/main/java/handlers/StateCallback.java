package handlers;

import com.cynetro.ink.game.GameActivity;

/** The game screen's callback under the name GameActivity creates it by: see LayoutOwner. */
public abstract class StateCallback extends LayoutOwner {
    public StateCallback(GameActivity activity) {
        super(activity);
    }
}
