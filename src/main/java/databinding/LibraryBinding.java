/*
 * Holds the library screen's views: a tab strip, the pager it switches, and the included loading
 * overlay.
 */
package databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/** Binding of fragment_library, built by LibraryFragment. */
public final class LibraryBinding {
    public final ConstraintLayout rootView;
    public final TabLayout tabs;
    /**
     * The pager whose pages the tabs select.
     */
    public final ViewPager2 viewPager;
    /**
     * A nested binding, so the overlay's own views are reached through it.
     */
    public final WorkInProgressBinding workInProgressView;

    public LibraryBinding(ConstraintLayout rootView, TabLayout tabs, ViewPager2 viewPager,
                          WorkInProgressBinding workInProgressView) {
        this.rootView = rootView;
        this.tabs = tabs;
        this.viewPager = viewPager;
        this.workInProgressView = workInProgressView;
    }
}
