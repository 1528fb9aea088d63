/*
 * Clips its children to a rounded rectangle with 6 dp corners, using a view outline.
 */
package com.cynetro.ink.util;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/** Badge container that clips its content to rounded corners. */
public class RoundedCornerLayout extends FrameLayout {
    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is converted to pixels once, in the constructor; at density 2 it is 12 px.
        final float radius = 6 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is rebuilt from the view's current size, so the corners survive
                // resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Clipping to the outline applies the rounded shape to the children, not only to shadows.
        setClipToOutline(true);
    }
}
