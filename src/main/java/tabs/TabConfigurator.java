/*
 * TabLayoutMediator calls onConfigureTab once per tab with its page position. The tab text is the
 * adapter's fragmentKeys entry at that position, so fragmentKeys needs at least as many entries as
 * the pager has pages.
 */
package tabs;

import androidx.annotation.NonNull;

import com.cynetro.ink.ui.library.LibraryFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/** The library's tab titles: each tab shows its page's section label. */
public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final LibraryFragment.TabPagerAdapter adapter;
    public final int kind;

    public TabConfigurator(LibraryFragment.TabPagerAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(adapter.fragmentKeys.get(position));
    }
}
