/*
 * A FrameLayout that sends every touch to a ZoomController and tells the controller after each
 * layout pass. The controller holds the min and max zoom and decides when to take a gesture away
 * from the child. The accessors here only read or write the controller's fields.
 */
package com.cynetro.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import zoomengine.ZoomController;

/**
 * Holds one child at its own size and lets the user pinch and pan it. Taps still reach the child,
 * in its own coordinates, because the zoom is applied as the child's scale and translation.
 */
public class ZoomLayout extends FrameLayout {
    /**
     * Created with this layout, so it can act on the child and on the layout's size.
     */
    public final ZoomController engine;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        engine = new ZoomController(this);
    }

    public final ZoomController getEngine() {
        return engine;
    }

    /** Zooms are relative: 1 fits the child to this layout. */
    public final void setMinZoom(float minZoom) {
        engine.minZoom = minZoom;
    }

    public final float getMinZoom() {
        return engine.minZoom;
    }

    public final float getMaxZoom() {
        return engine.maxZoom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the controller returns true, the layout takes over the gesture and the child
        // receives ACTION_CANCEL.
        return engine.onTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        engine.onTouch(ev);
        // Always returns true, so the layout keeps receiving the gesture after ACTION_DOWN,
        // whatever the controller returns.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children are placed, so the controller sees their final sizes.
        engine.onLayout();
    }
}
