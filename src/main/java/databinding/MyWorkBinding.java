/*
 * Holds the My Work screen's views: a banner, an app bar with tabs, a pager inside a coordinator
 * layout, and the included loading overlay. Every reference is final and set once in the
 * constructor.
 */
package databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import banner.AppBannerBinding;
import workprogress.WorkInProgressBinding;

/** Binding of fragment_my_work, built by MyWorkFragment. */
public final class MyWorkBinding {
    public final ConstraintLayout rootView;
    /**
     * A nested binding for the included banner layout.
     */
    public final AppBannerBinding appBanner;
    public final AppBarLayout appbar;
    /**
     * The coordinator layout that holds the scrolling content.
     */
    public final CoordinatorLayout mainContent;
    public final TabLayout tabs;
    /**
     * The pager whose pages the tabs select.
     */
    public final ViewPager2 viewpager;
    /**
     * This type comes from the workprogress package, so it is a different class from
     * databinding.WorkInProgressBinding.
     */
    public final WorkInProgressBinding workInProgressView;

    public MyWorkBinding(ConstraintLayout rootView, AppBannerBinding appBanner, AppBarLayout appbar,
                         CoordinatorLayout mainContent, TabLayout tabs, ViewPager2 viewpager,
                         WorkInProgressBinding workInProgressView) {
        this.rootView = rootView;
        this.appBanner = appBanner;
        this.appbar = appbar;
        this.mainContent = mainContent;
        this.tabs = tabs;
        this.viewpager = viewpager;
        this.workInProgressView = workInProgressView;
    }
}
