/*
 * Wraps a root view. bind builds a new wrapper on each call and looks nothing up, so the view is
 * stored exactly as passed.
 */
package banner;

import android.view.View;

/** Binding of the app banner include (layout app_banner), whose only content is CardHeaderFragment. */
public final class AppBannerBinding {
    public final View rootView;

    public AppBannerBinding(View rootView) {
        this.rootView = rootView;
    }

    public static AppBannerBinding bind(View rootView) {
        return new AppBannerBinding(rootView);
    }
}
