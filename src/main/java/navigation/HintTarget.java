package navigation;

import android.view.View;

import com.cynetro.repaint.R;

import kotlin.jvm.functions.Function1;

/** The controller a nav host left on its view (tag nav_controller_view_tag), or null. */
public final class HintTarget implements Function1<View, DelayedAction> {
    public static final HintTarget INSTANCE = new HintTarget();

    @Override
    public DelayedAction invoke(View view) {
        return (DelayedAction) view.getTag(R.id.nav_controller_view_tag);
    }
}
