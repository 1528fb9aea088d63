/*
 * Updates the library screen when observed data changes, ignoring the value itself. Tabs show only
 * when the catalog has sections; the pager adapter then rebuilds its tabs and the pager moves to
 * the saved index.
 */
package app.ui.bindings;

import android.view.View;

import androidx.lifecycle.Observer;

import app.catalog.GameCatalog;

import com.cynetro.ink.ui.library.LibraryFragment;

public final class LibraryObserver implements Observer<Object> {
    public final LibraryFragment fragment;
    public final LibraryFragment.TabPagerAdapter tabAdapter;

    public LibraryObserver(LibraryFragment fragment, LibraryFragment.TabPagerAdapter tabAdapter) {
        this.fragment = fragment;
        this.tabAdapter = tabAdapter;
    }

    @Override
    public final void onChanged(Object changed) {
        final LibraryFragment libraryFragment = this.fragment;
        final LibraryFragment.TabPagerAdapter adapter = this.tabAdapter;

        if (GameCatalog.getInstance().sectionCount() > 0) {
            libraryFragment.binding.tabs.setVisibility(View.VISIBLE);
        } else {
            libraryFragment.binding.tabs.setVisibility(View.GONE);
        }

        // Tabs are refreshed before setCurrentItem so the saved index refers to the new tab list;
        // false jumps to the page without animation.
        adapter.refreshTabs();
        libraryFragment.binding.viewPager.setCurrentItem(libraryFragment.viewModel.selectedIndex, false);
    }
}
