/*
 * Stateless function returning a view's parent when that parent is itself a View. A non-View
 * parent, as at the root of a hierarchy, ends the walk with null.
 */
package navigation;

import android.view.View;
import android.view.ViewParent;

import kotlin.jvm.functions.Function1;

/** A view's parent when that parent is a view, else null: the step of the walk up to the nav host. */
public final class ParentFunction implements Function1<View, View> {
    /**
     * Singleton, because the function holds no state.
     */
    public static final ParentFunction INSTANCE = new ParentFunction();

    @Override
    public View invoke(View view) {
        ViewParent parent = view.getParent();
        return parent instanceof View ? (View) parent : null;
    }
}
