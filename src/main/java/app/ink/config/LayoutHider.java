/*
 * Runnable that sets the held constraint layout to GONE, which removes it from layout so it no
 * longer takes space.
 */
package app.ink.config;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class LayoutHider implements Runnable {
    public final ConstraintLayout layout;

    public LayoutHider(ConstraintLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        layout.setVisibility(View.GONE);
    }
}
