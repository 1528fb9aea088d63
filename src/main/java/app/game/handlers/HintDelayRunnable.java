/*
 * Runnable whose kind chooses what it does, and only kind 10 acts. For kind 10, owner must be a
 * GameActivity. The hintDelayPending flag is cleared before updateRewardedButton is called, so any
 * check of the flag made during that call already sees false. Any other kind runs nothing.
 */
package app.game.handlers;

import com.cynetro.ink.game.GameActivity;

/** Posted on the game's handler when the hint delay starts; kind 10 ends it. */
public final class HintDelayRunnable implements Runnable {

    public final int kind;
    public final Object owner;

    public HintDelayRunnable(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 10: {
                // The hint delay is over: the rewarded button may slide in again.
                GameActivity activity = (GameActivity) owner;
                activity.hintDelayPending = false;
                activity.updateRewardedButton(true, true);
                break;
            }
        }
    }
}
