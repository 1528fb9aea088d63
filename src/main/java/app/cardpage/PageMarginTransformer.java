/*
 * Shifts each ViewPager2 page sideways by margin times its position; with margin 40, the page at
 * position 1 moves to -40.
 */
package app.cardpage;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class PageMarginTransformer implements ViewPager2.PageTransformer {
    public final float margin;

    public PageMarginTransformer(float margin) {
        this.margin = margin;
    }

    @Override
    public final void transformPage(View view, float position) {
        view.setTranslationX((-this.margin) * position);
    }
}
