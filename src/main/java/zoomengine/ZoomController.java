/*
 * Turns touches into a scale and offset for the layout's first child. Pinches and scrolls update
 * zoom, panX and panY, and every change goes through apply. apply clamps the pan, scales and moves
 * the child, and hands listeners the matching matrix. zoomTo and moveTo change the view from code,
 * either jumping or animating over 300 ms. PanManager.state records which input owns the view, so
 * a pinch blocks scrolling and a new gesture cancels a running animation; onLayout must run after
 * size changes to refit baseZoom.
 */
package zoomengine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import zoommath.ZoomState;

/**
 * The zoom engine of ZoomLayout. The relative zoom is kept across layouts (1 = fit); the real
 * zoom is relative zoom times zoomState.baseZoom. Pan is in the child's units: a child point p
 * shows at (p + pan) * realZoom.
 */
public final class ZoomController {

    /**
     * onMatrixChanged fires on every apply. onMatrixEnd fires once a gesture lifts or a move
     * finishes.
     */
    public interface MatrixListener {
        void onMatrixChanged(ZoomController engine, Matrix matrix);

        void onMatrixEnd(ZoomController engine);
    }

    /** state: 0 idle, 1 scrolling, 2 pinching, 3 animating. */
    public static final class PanManager {
        public int state;
        public boolean horizontalEnabled = true;
        public boolean verticalEnabled = true;
    }

    public final ZoomState zoomState = new ZoomState();
    public final PanManager panManager = new PanManager();
    /**
     * Both limits bound the relative zoom. So 0.8 lets the content shrink to 80 percent of its fit
     * size, and 20 enlarges it to twenty times the fit.
     */
    public float minZoom = 0.8f;
    public float maxZoom = 20f;
    public float zoom = 1f;
    public float panX;
    public float panY;
    public final Matrix matrix = new Matrix();
    public final ArrayList<MatrixListener> listeners = new ArrayList<>();
    public final ViewGroup layout;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector panDetector;
    public ValueAnimator animator;

    public ZoomController(ViewGroup layout) {
        this.layout = layout;
        scaleDetector = new ScaleGestureDetector(layout.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning false makes the detector skip this gesture's onScale calls, so a pinch
                // cannot zoom while zooming is disabled.
                if (!zoomState.enabled) {
                    return false;
                }
                cancelAnimation();
                panManager.state = 2;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float real = getRealZoom();
                // The scale factor multiplies the relative zoom, and the result is clamped.
                float newZoom = clampZoom(zoom * detector.getScaleFactor());
                float newReal = newZoom * zoomState.baseZoom;
                // The child point under the fingers stays under them.
                float fx = detector.getFocusX();
                float fy = detector.getFocusY();
                // fx / real - panX is the child x under the finger. For example, with real 2,
                // newReal 3, fx 100 and panX 0, that point is 50, the new panX is 100/3 - 50 ≈
                // -16.7, and (50 - 16.7) × 3 = 100 again.
                panX = fx / newReal - (fx / real - panX);
                panY = fy / newReal - (fy / real - panY);
                zoom = newZoom;
                apply();
                return true;
            }
        });
        panDetector = new GestureDetector(layout.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // No panning during a pinch, because the scale handler owns the pan then, and none
                // when both axes are disabled.
                if (panManager.state == 2 || !(panManager.horizontalEnabled || panManager.verticalEnabled)) {
                    return false;
                }
                cancelAnimation();
                panManager.state = 1;
                float real = getRealZoom();
                if (panManager.horizontalEnabled) {
                    // dx is the scroll in screen pixels since the last event, and is positive when
                    // the finger moves left. Dividing by the real zoom converts it to child units;
                    // for example, 30 px at real zoom 3 moves the pan by 10.
                    panX -= dx / real;
                }
                if (panManager.verticalEnabled) {
                    panY -= dy / real;
                }
                apply();
                return true;
            }
        });
    }

    public void addListener(MatrixListener listener) {
        listeners.add(listener);
    }

    /**
     * For example, zoom 1.5 with baseZoom 2 draws the child at 3×.
     */
    public float getRealZoom() {
        return zoom * zoomState.baseZoom;
    }

    /** Zooms about the layout's centre. */
    public void zoomTo(float realZoom, boolean animate) {
        float real = getRealZoom();
        // The target is clamped as a relative zoom, then converted back. For example, baseZoom 2
        // and a request of 50 give 25, which is clamped to 20, so newReal is 40.
        float newReal = clampZoom(realZoom / zoomState.baseZoom) * zoomState.baseZoom;
        float cx = layout.getWidth() / 2f;
        float cy = layout.getHeight() / 2f;
        // The pan keeps the child point at the layout centre in place, using the same rule as a
        // pinch.
        moveTo(newReal, cx / newReal - (cx / real - panX), cy / newReal - (cy / real - panY), animate);
    }

    public void moveTo(float realZoom, float toPanX, float toPanY, boolean animate) {
        // Any running animation stops first, and the start values are read after that, so the move
        // begins where the view stands now.
        cancelAnimation();
        final float fromZoom = zoom;
        final float fromX = panX;
        final float fromY = panY;
        final float toZoom = clampZoom(realZoom / zoomState.baseZoom);
        if (!animate) {
            zoom = toZoom;
            panX = toPanX;
            panY = toPanY;
            apply();
            notifyEnd();
            return;
        }
        panManager.state = 3;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300L);
        // Relative zoom and pan move linearly from start to target. For example, at f 0.5 from
        // zoom 1 to 3 the zoom is 2, and apply clamps the pan on every frame.
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            zoom = fromZoom + (toZoom - fromZoom) * f;
            panX = fromX + (toPanX - fromX) * f;
            panY = fromY + (toPanY - fromY) * f;
            apply();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                // ValueAnimator.cancel also calls onAnimationEnd. cancelAnimation clears animator
                // before cancelling, so a cancelled or replaced animation fails this check and
                // neither resets the state nor reports an end.
                if (animator == a) {
                    animator = null;
                    panManager.state = 0;
                    notifyEnd();
                }
            }
        });
        animator.start();
    }

    /** Gestures are fed from ZoomLayout; true once they pan or pinch, so the child lets go. */
    public boolean onTouch(MotionEvent ev) {
        // Both detectors see every event. PanManager.state decides whether a pinch or a scroll
        // acts on it.
        scaleDetector.onTouchEvent(ev);
        panDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // Lifting the last finger, or a cancel, ends a scroll or pinch and reports the end once. A
        // running animation (state 3) keeps going.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (panManager.state == 1 || panManager.state == 2) {
                panManager.state = 0;
                notifyEnd();
            }
            return false;
        }
        return panManager.state == 1 || panManager.state == 2;
    }

    /** A new layout or child size changes the fit zoom; the relative zoom stays. */
    public void onLayout() {
        // The first child is the content. Without a child, or with a zero size, the previous
        // baseZoom stays.
        View child = layout.getChildCount() > 0 ? layout.getChildAt(0) : null;
        if (child != null && child.getWidth() > 0 && child.getHeight() > 0 && layout.getWidth() > 0) {
            // The smaller ratio makes the whole child fit. For example, a 1000×2000 layout and a
            // 500×500 child give min(2, 4) = 2.
            zoomState.baseZoom = Math.min(layout.getWidth() / (float) child.getWidth(),
                    layout.getHeight() / (float) child.getHeight());
        }
        apply();
    }

    public void cancelAnimation() {
        if (animator != null) {
            // The field is cleared before cancel; see the end listener in moveTo.
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
            panManager.state = 0;
        }
    }

    float clampZoom(float value) {
        // For example, 0.5 becomes 0.8 and 25 becomes 20.
        return Math.max(minZoom, Math.min(maxZoom, value));
    }

    /** Keeps the child on screen (centred while it is smaller) and moves it. */
    void apply() {
        View child = layout.getChildCount() > 0 ? layout.getChildAt(0) : null;
        float real = getRealZoom();
        if (child != null) {
            // The layout size divided by the real zoom is the visible span in child units, which
            // can then be compared with the child's own size.
            panX = clampPan(panX, layout.getWidth() / real, child.getWidth());
            panY = clampPan(panY, layout.getHeight() / real, child.getHeight());
            // Putting the pivot at the child's top-left corner makes the scale and translation
            // match the (p + pan) × real mapping of the matrix.
            child.setPivotX(0f);
            child.setPivotY(0f);
            child.setScaleX(real);
            child.setScaleY(real);
            child.setTranslationX(panX * real);
            child.setTranslationY(panY * real);
        }
        // The matrix repeats the child's transform for listeners. Without a child, the pan stays
        // unclamped.
        matrix.setScale(real, real);
        matrix.postTranslate(panX * real, panY * real);
        // Iterating over a copy lets a listener add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (MatrixListener listener : new ArrayList<>(listeners)) {
            listener.onMatrixChanged(this, matrix);
        }
    }

    static float clampPan(float pan, float visible, float content) {
        // Content no larger than the visible span is centred. For example, visible 500 and content
        // 400 give a pan of 50.
        if (content <= visible) {
            return (visible - content) / 2f;
        }
        // Otherwise the pan stays between visible - content and 0, so no gap shows at either edge.
        // For example, visible 500 and content 800 limit it to -300..0.
        return Math.max(visible - content, Math.min(0f, pan));
    }

    void notifyEnd() {
        for (MatrixListener listener : new ArrayList<>(listeners)) {
            listener.onMatrixEnd(this);
        }
    }
}
