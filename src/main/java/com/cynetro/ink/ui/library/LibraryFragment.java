/*
 * Shows the level library as tabs, one pager page per catalog section, with a loading overlay on
 * top. onCreateView binds the layout and raises the pager's drag threshold. It also sets up
 * TabPagerAdapter and the tab mediator, connects the activity-scoped MainMenuViewModel's LiveData
 * to the overlay's views, and registers a receiver for the local "settingsClosed" broadcast.
 * TabPagerAdapter keeps one ThumbListFragment per section label, and refreshTabs matches them to
 * the current GameCatalog sections. The receiver reloads the catalog and refreshes the tabs when a
 * view exists. onDestroyView drops the bindings and onDestroy ends the receiver.
 */
package com.cynetro.ink.ui.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.cardpage.PlaceholderFragment;
import app.cardpage.ThumbAdapter;
import app.cardpage.ThumbListFragment;
import app.catalog.GameCatalog;
import app.catalog.PackSection;
import app.game.handlers.LiveDataObserver;
import app.ui.bindings.CallbackHandler;
import app.ui.bindings.LibraryObserver;
import app.ui.bindings.MainMenuViewModel;
import app.ui.bindings.VisibilityBinder;

import banner.AppBannerBinding;

import com.cynetro.ink.ui.LoadingObserver;
import com.applovin.exoplayer2.a.l_2;
import com.cynetro.ink.ui.MenuClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.cynetro.ink.InkAplication;
import com.cynetro.ink.util.NoTouchConstraintLayout;
import com.cynetro.repaint.R;

import core.DimensionUtils;

import databinding.LibraryBinding;
import databinding.WorkInProgressBinding;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import tabs.TabConfigurator;

import views.ViewBinder;

public class LibraryFragment extends PlaceholderFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    public LibraryBinding binding;
    public WorkInProgressBinding workInProgressBinding;
    /**
     * Shared with the host activity, since it is obtained through requireActivity(). It stays null
     * until the first onCreateView, which is why onDestroy checks it.
     */
    public MainMenuViewModel viewModel = null;
    /**
     * Kept so onDestroyView can unregister the same instance from the pager.
     */
    public ViewPager2.OnPageChangeCallback pageChangeListener;

    /**
     * Pages are keyed by section label. fragmentKeys holds the labels in page order, and fragments
     * maps each label to its page, so one fragment instance serves a label across refreshes.
     */
    public static final class TabPagerAdapter extends FragmentStateAdapter {

        public final HashMap<String, ThumbListFragment> fragments = new HashMap<>();
        public ArrayList<String> fragmentKeys = new ArrayList<>();

        public TabPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        /**
         * Item ids are fragment hash codes, as getItemId returns. An id therefore counts as
         * contained only while its fragment is still in the map, which FragmentStateAdapter checks
         * after notifyDataSetChanged to decide which pages to keep.
         */
        @Override
        public final boolean containsItem(long itemId) {
            for (ThumbListFragment fragment:fragments.values()) if (fragment.hashCode() == itemId) return true;
            return false;
        }

        @NonNull
        @Override
        public final Fragment createFragment(int position) {
            // Returns the stored instance rather than a new one. requireNonNull throws if
            // fragmentKeys names a label that has no fragment in the map.
            ThumbListFragment fragment = fragments.get(fragmentKeys.get(position));
            Objects.requireNonNull(fragment);
            return fragment;
        }

        @Override
        public final int getItemCount() {
            // Counted from the map, which holds one fragment per distinct label.
            return fragments.size();
        }

        @Override
        public final long getItemId(int position) {
            Fragment fragment = fragments.get(fragmentKeys.get(position));
            Objects.requireNonNull(fragment);
            // A reused fragment keeps its hash code, so its page keeps its id and state across
            // refreshTabs. A newly created fragment for a label gets a new id.
            return fragment.hashCode();
        }

        /**
         * Rebuilds the label order from the catalog, then updates or creates pages and drops pages
         * whose labels have gone. It calls notifyDataSetChanged only if a page was added or
         * removed or the order changed. Example: with tabs [A, B] and sections [B, C], the keys
         * become [B, C]. B is reused with its new levels, C is created, A is removed, and the
         * adapter is notified.
         */
        public final void refreshTabs(){

            ArrayList<String> tmpFragmentKeys = new ArrayList<>();
            boolean notify = false;

            final int sections = GameCatalog.getInstance().sectionCount();
            for (int i = 0; i < sections; i++) {
                final String tag = GameCatalog.getInstance().sectionLabel(i);
                final ArrayList levels = ((PackSection) GameCatalog.getInstance().sections.get(i)).levels;
                tmpFragmentKeys.add(tag);
                if (fragments.containsKey(tag)) {
                    ThumbListFragment oldFragment = fragments.get(tag);
                    Objects.requireNonNull(oldFragment);
                    // An existing page gets its new level list in place, and if its list is
                    // showing, a fresh ThumbAdapter replaces the old one. So this case needs no
                    // notify.
                    oldFragment.scenes = levels;
                    if (oldFragment.recyclerView != null)
                        oldFragment.recyclerView.setAdapter(new ThumbAdapter(levels, oldFragment.showTitles));
                } else {
                    ThumbListFragment newFragment = new ThumbListFragment();
                    newFragment.scenes = levels;
                    newFragment.showTitles = true;
                    fragments.put(tag, newFragment);
                    notify = true;
                }
            }

            // Iterates over a copy of the keys so entries can be removed from the map inside the
            // loop.
            for (String key:new ArrayList<>(fragments.keySet())){
                if (!tmpFragmentKeys.contains(key)) {
                    fragments.remove(key);
                    notify = true;
                }
            }

            // Catches a pure reordering, where no page was added or removed.
            if (!tmpFragmentKeys.equals(fragmentKeys)){
                fragmentKeys = tmpFragmentKeys;
                notify = true;
            }
            if (notify) notifyDataSetChanged();

        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        viewModel = new ViewModelProvider(requireActivity()).get(MainMenuViewModel.class);

        View view = inflater.inflate(R.layout.fragment_library, container, false);

        // Binds the inflated layout; the id of the first missing required view is reported
        int missingId;
        // missingId names the first absent top-level view. Inside, the bindChild block reports
        // missing children of the loading view through missingChildId instead, and its own throw
        // follows it.
        bind:
        {
            missingId = R.id.appBanner;
            View appBanner = ViewBinder.findChildViewById(R.id.appBanner, view);
            if (appBanner == null) break bind;
            AppBannerBinding.bind(appBanner);
            missingId = R.id.appbar;
            if (ViewBinder.findChildViewById(R.id.appbar, view) == null) break bind;
            missingId = R.id.main_content;
            if (ViewBinder.findChildViewById(R.id.main_content, view) == null) break bind;
            ConstraintLayout rootLayout = (ConstraintLayout) view;
            missingId = R.id.tabs;
            TabLayout tabsLayout = (TabLayout) ViewBinder.findChildViewById(R.id.tabs, view);
            if (tabsLayout == null) break bind;
            missingId = R.id.viewpager;
            ViewPager2 viewPager = (ViewPager2) ViewBinder.findChildViewById(R.id.viewpager, view);
            if (viewPager == null) break bind;
            missingId = R.id.workInProgressView;
            View workInProgressView = ViewBinder.findChildViewById(R.id.workInProgressView, view);
            if (workInProgressView == null) break bind;

            int missingChildId;
            bindChild:
            {
                missingChildId = R.id.infoTextLabel;
                TextView infoTextLabel = (TextView) ViewBinder.findChildViewById(R.id.infoTextLabel, workInProgressView);
                if (infoTextLabel == null) break bindChild;
                missingChildId = R.id.libraryLoadingProgressBar;
                ProgressBar progressBar = (ProgressBar) ViewBinder.findChildViewById(R.id.libraryLoadingProgressBar, workInProgressView);
                if (progressBar == null) break bindChild;
                missingChildId = R.id.noNetworkImage;
                ImageView noNetworkImage = (ImageView) ViewBinder.findChildViewById(R.id.noNetworkImage, workInProgressView);
                if (noNetworkImage == null) break bindChild;
                missingChildId = R.id.retryButton;
                Button retryButton = (Button) ViewBinder.findChildViewById(R.id.retryButton, workInProgressView);
                if (retryButton == null) break bindChild;

                NoTouchConstraintLayout loadingLayout = (NoTouchConstraintLayout) workInProgressView;
                WorkInProgressBinding loadingBinding = new WorkInProgressBinding(infoTextLabel, progressBar, noNetworkImage, retryButton, loadingLayout);
                binding = new LibraryBinding(rootLayout, tabsLayout, viewPager, loadingBinding);

                // Multiplies the touch slop of the pager's inner RecyclerView by four
                try {
                    // The private fields are read by reflection. Any failure, such as a field that
                    // does not exist, is swallowed, and the pager keeps its default slop. Example:
                    // a slop of 8 px becomes 32 px, so a drag must travel four times as far before
                    // paging starts.
                    final Field mRecyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
                    mRecyclerViewField.setAccessible(true);
                    RecyclerView mRecyclerView = (RecyclerView) mRecyclerViewField.get(binding.viewPager);

                    final Field mTouchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
                    mTouchSlopField.setAccessible(true);
                    Integer touchSlop = (Integer) mTouchSlopField.get(mRecyclerView);
                    if (touchSlop != null) mTouchSlopField.set(mRecyclerView, touchSlop*4);
                } catch (Exception ignored) {}

                // The child fragment manager and this fragment's lifecycle tie the pages to this
                // fragment rather than the activity.
                TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), getLifecycle());

                binding.viewPager.setAdapter(adapter);

                final AppBarLayout appBarLayout = rootLayout.findViewById(R.id.appbar);
                // The height is given in dp and converted to pixels. A width of -1 is
                // MATCH_PARENT.
                final int height = InkAplication.isTablet() ? 300 : 150;
                appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(-1, DimensionUtils.dpToPx(height)));

                final TabLayout tabLayout = rootLayout.findViewById(R.id.tabs);
                // autoRefresh: the sections reach the adapter after attach, with each catalog load.
                new TabLayoutMediator(tabLayout, binding.viewPager, true, new TabConfigurator(adapter, 13)).attach();

                final int colorWhite = getResources().getColor(R.color.white, null);
                final int colorBlack = getResources().getColor(R.color.black, null);
                // White is used for unselected tabs and black for the selected tab.
                tabLayout.setTabTextColors(colorWhite, colorBlack);

                workInProgressBinding = binding.workInProgressView;

                // The observers use the view lifecycle owner, so they stop when this view is
                // destroyed, and a recreated view does not collect duplicate callbacks.
                viewModel.mainTableVisibility.observe(getViewLifecycleOwner(), new LoadingObserver(workInProgressBinding.workInProgressView, 0));
                viewModel.progressVisibility.observe(getViewLifecycleOwner(), new LiveDataObserver(workInProgressBinding.retryButton, 1));
                viewModel.emptyVisibility.observe(getViewLifecycleOwner(), new VisibilityBinder(workInProgressBinding.noNetworkImage, 0));
                viewModel.retryVisibility.observe(getViewLifecycleOwner(), new CallbackHandler(workInProgressBinding.infoTextLabel, 0));
                viewModel.spinnerVisibility.observe(getViewLifecycleOwner(), new LoadingObserver(workInProgressBinding.progressBar, 1));
                viewModel.errorMessageRes.observe(getViewLifecycleOwner(), new LiveDataObserver(workInProgressBinding.infoTextLabel, 2));
                viewModel.reloadRequested.observe(getViewLifecycleOwner(), new LibraryObserver(this, adapter));

                pageChangeListener = new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public final void onPageSelected(int position) {
                        // Records the current page in the shared view model, so the value outlives
                        // this view.
                        viewModel.selectedIndex = position;
                    }
                };

                binding.viewPager.registerOnPageChangeCallback(pageChangeListener);

                workInProgressBinding.retryButton.setOnClickListener(new MenuClickListener(this, 5));

                viewModel.pendingRequest = new l_2(20);

                // Registered once per fragment: a new view replaces the registration, and
                // onDestroy ends it.
                IntentFilter settingsFilter = new IntentFilter("settingsClosed");
                InkAplication.getLocalBroadcastManager().unregisterReceiver(settingsReceiver);
                InkAplication.getLocalBroadcastManager().registerReceiver(settingsReceiver, settingsFilter);

                return rootLayout;
            }
            throw new NullPointerException("Missing required view with ID: "
                    .concat(workInProgressView.getResources().getResourceName(missingChildId)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // viewModel is null if no view was ever created. pendingRequest is the value set in
        // onCreateView.
        if (viewModel != null) viewModel.pendingRequest = null;
        InkAplication.getLocalBroadcastManager().unregisterReceiver(settingsReceiver);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Unregisters before binding is cleared, because binding is the only path to the pager
        // here.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener);
        workInProgressBinding = null;
        binding = null;
    }

    public final BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The receiver is registered only with the settingsClosed filter, so that is the only
            // action it handles.
            switch (intent.getAction()) {
                case "settingsClosed": {
                    // The catalog drops finished levels as it loads (the show-finished setting).
                    GameCatalog.getInstance().loadCatalog();
                    // binding is null between onDestroyView and the next onCreateView, so a
                    // broadcast arriving without a view leaves the tabs to that next view.
                    if (binding != null && binding.viewPager != null) ((TabPagerAdapter) binding.viewPager.getAdapter()).refreshTabs();
                    break;
                }
            }
        }
    };

}
