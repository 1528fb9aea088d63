/*
 * Touch-blocking layout: children get the first chance at each event, and whatever they do not
 * consume stops here.
 */
package com.cynetro.ink.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

/** Loading overlay: its own children still get touches, and it swallows the rest so nothing below is tapped. */
public class NoTouchConstraintLayout extends ConstraintLayout {
    public NoTouchConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes even ACTION_DOWN, so the rest of the gesture also goes to this
        // view and not to views underneath.
        return true;
    }
}
