/*
 * Applies an observed Integer visibility value to an ImageView for kind 0, or to a
 * NoTouchConstraintLayout for any other kind.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.cynetro.ink.util.NoTouchConstraintLayout;

public final class VisibilityBinder implements Observer<Object> {
    public final int kind;
    public final View view;

    public VisibilityBinder(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onChanged(Object visibility) {
        // A null value throws NullPointerException on unboxing, and the cast fails if view does
        // not match kind.
        switch (kind) {
            case 0: ((ImageView) view).setVisibility((Integer) visibility); break;
            default: ((NoTouchConstraintLayout) view).setVisibility((Integer) visibility); break;
        }
    }
}
