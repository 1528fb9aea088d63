/*
 * Animator listener for the color list's fade. At the start it hides the activity's rewarded-ad
 * button layout and sets shareViewShown. At the end it makes the list invisible.
 */
package app.game.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetro.ink.game.GameActivity;

public final class ColorListFadeListener extends AnimatorListenerAdapter {
    public final GameActivity activity;
    public final RecyclerView colorList;


    public ColorListFadeListener(GameActivity activity, RecyclerView colorList) {
        super();
        this.activity = activity;
        this.colorList = colorList;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // INVISIBLE rather than GONE keeps the list's space in the layout after the fade.
        colorList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // shareViewShown is set when the share view starts fading in. HudFadeOutListener clears it
        // after the fade-out.
        activity.rewardedAdButtonLayout.setVisibility(View.INVISIBLE);
        activity.shareViewShown = true;
    }
}
