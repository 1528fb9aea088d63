/*
 * Moves a view out of one layout into a container once its animation ends, keeping its vertical
 * position and centring it horizontally; the start, repeat and cancel callbacks do nothing.
 */
package app.game.handlers;

import android.animation.Animator;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.utils.FileUtils;

public final class AnimationEndListener implements Animator.AnimatorListener {

    public final RelativeLayout layout;
    public final View view;
    public final ConstraintLayout container;

    public AnimationEndListener(RelativeLayout layout, View view, ConstraintLayout container) {
        this.layout = layout;
        this.view = view;
        this.container = container;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {}

    @Override
    public final void onAnimationEnd(Animator animator) {
        layout.removeView(view);

        // The x value centres the view across the layout, e.g. layout width 1000 and view width
        // 200 give 400; the point goes through FileUtils.convertPoint before becoming the view's
        // translation in the container.
        Point point = new Point(
                (layout.getWidth() - view.getWidth()) / 2,
                (int) view.getY()
        );
        point = FileUtils.convertPoint(point, layout, container);
        view.setTranslationX(point.x);
        view.setTranslationY(point.y);

        container.addView(view);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {}

    @Override
    public final void onAnimationStart(Animator animator) {}
}
