package app.ui.bindings;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.v_2;

import com.cynetro.ink.util.NoTouchConstraintLayout;

public final class VisibilityBinder implements v_2 {
    public final int kind;
    public final View view;

    public VisibilityBinder(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void f(Object visibility) {
        switch (kind) {
            case 0: ((ImageView) view).setVisibility((Integer) visibility); break;
            default: ((NoTouchConstraintLayout) view).setVisibility((Integer) visibility); break;
        }
    }
}
