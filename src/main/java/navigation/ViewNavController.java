/*
 * Reads the NavController stored under nav_controller_view_tag on one view, returning null when
 * the tag is unset.
 */
package navigation;

import android.view.View;

import com.cynetro.repaint.R;

import kotlin.jvm.functions.Function1;

/** The controller a nav host left on its view (tag nav_controller_view_tag), or null. */
public final class ViewNavController implements Function1<View, NavController> {
    public static final ViewNavController INSTANCE = new ViewNavController();

    @Override
    public NavController invoke(View view) {
        // The cast throws if some other object was stored under that tag.
        return (NavController) view.getTag(R.id.nav_controller_view_tag);
    }
}
