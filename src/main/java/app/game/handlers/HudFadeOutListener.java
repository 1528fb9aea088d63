/*
 * When the fade-out animation ends, hides the share view and clears shareViewShown. It then
 * refreshes the rewarded button with both flags false and reschedules the hint delay from the
 * remote config value rewarded_hints_periodicity.
 */
package app.game.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.ink.config.RemoteConfigManager;
import com.cynetro.ink.game.GameActivity;

public final class HudFadeOutListener extends AnimatorListenerAdapter {
    public final GameActivity activity;


    public HudFadeOutListener(GameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.shareView.setVisibility(View.INVISIBLE);
        activity.shareViewShown = false;
        activity.updateRewardedButton(false, false);
        activity.scheduleHintDelay(RemoteConfigManager.getInstance().firebaseConfig.getDouble("rewarded_hints_periodicity"));
    }
}
