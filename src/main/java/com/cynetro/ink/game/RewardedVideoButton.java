/*
 * Draws a round countdown button and reports its end. The animator drives the ring: each update
 * stores the animated 0..1 value as progress and redraws it. The start, cancel and end callbacks
 * share the cancelled flag, so that only an uncancelled run of the current animator reaches the
 * CountdownListener.
 */
package com.cynetro.ink.game;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cynetro.repaint.R;

import handlers.CountdownListener;

/**
 * The timed rewarded-hints button. GameActivity runs its 10-second animator (0 to 1) with this
 * view as listener; the ring shows the time left and the listener hears when it has run out.
 * animationState: 1 shown, 3 paused (resumed where it stopped).
 */
public final class RewardedVideoButton extends View implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    public int animationState;
    public ValueAnimator animator;
    /**
     * May be null; then an end is heard but not reported.
     */
    public CountdownListener countdownListener;
    /**
     * Fraction elapsed, from 0 to 1, taken from the animator.
     */
    public float progress;
    /**
     * Set on cancel and cleared on start; it is needed because ValueAnimator calls onAnimationEnd
     * after onAnimationCancel too.
     */
    public boolean cancelled;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF ring = new RectF();
    public final String label;

    public RewardedVideoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The label is read once and does not follow later locale changes.
        label = context.getString(R.string.rewarded_hints_button);
    }

    public final void setCountdownListener(CountdownListener listener) {
        countdownListener = listener;
    }

    public final void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is 8% of the shorter side, and the oval is inset by that much so the ring's
        // edge stays inside; for a 100 px view: width 8, oval 8..92.
        float width = size * 0.08f;
        strokePaint.setStrokeWidth(width);
        ring.set(width, width, size - width, size - width);
        canvas.drawOval(ring, fillPaint);
        // The ring shrinks clockwise from full to nothing as the countdown runs.
        canvas.drawArc(ring, -90f, 360f * (1f - progress), false, strokePaint);
        textPaint.setTextSize(size * 0.3f);
        // Offsetting the baseline by half of descent + ascent centres the text vertically on the
        // middle.
        canvas.drawText(label, size / 2f, size / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only the running countdown reaching its end counts, not a cancel or an older animator.
        if (animation == animator && !cancelled && countdownListener != null) {
            countdownListener.onCountdownFinished();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
