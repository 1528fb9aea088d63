/*
 * When its animation ends, removes an overlay and a pending view from the container and then
 * refreshes the activity's hints label.
 */
package app.game.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynetro.ink.game.GameActivity;

public final class ViewRemoveAnimatorListener extends AnimatorListenerAdapter {
    public final GameActivity activity;
    public final ViewParent parent;
    public final ConstraintLayout container;
    public final RelativeLayout overlay;
    public final View pendingView;

    public ViewRemoveAnimatorListener(GameActivity activity, ViewParent parent, ConstraintLayout container, RelativeLayout overlay, View pendingView) {
        this.activity = activity;
        this.parent = parent;
        this.container = container;
        this.overlay = overlay;
        this.pendingView = pendingView;
    }

    @Override
    public final void onAnimationEnd(Animator animator, boolean z) {
        super.onAnimationEnd(animator, z);
        container.removeView(overlay);
        container.removeView(pendingView);
        // The label is refreshed only after both views are gone from the container.
        activity.updateHintsLabel();
    }
}
