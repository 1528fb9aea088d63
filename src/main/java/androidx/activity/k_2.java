package androidx.activity;

import com.cynetro.ink.game.GameActivity;

/** Delayed runnables posted to the main handler, one per kind. */
public final class k_2 implements Runnable {

    public final int kind;
    public final Object owner;

    public k_2(Object owner, int kind) {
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
