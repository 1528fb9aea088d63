/*
 * Builds a screen of three tabs in a view pager, each tab a thumbnail list fed by a LiveData list
 * from an activity-scoped view model, with a loading overlay above them. onCreateView looks up
 * each required view in turn and throws with the resource name of the first one that is missing.
 * It then assembles the binding, tab adapter, tab mediator and listeners. The selected page is
 * written to the view model on each page change and restored when the view is rebuilt.
 * onDestroyView unregisters the page callback and drops the binding, so the binding is usable only
 * between those two calls.
 */
package com.cynetro.ink.ui.mywork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.cynetro.ink.InkAplication;
import com.cynetro.ink.util.NoTouchConstraintLayout;
import com.cynetro.repaint.R;

import app.catalog.CatalogEntry;
import app.cardpage.ThumbListFragment;
import app.ui.bindings.CallbackHandler;
import app.ui.bindings.VisibilityBinder;
import core.DimensionUtils;

import workprogress.WorkInProgressBinding;

import input.CallbackAdapter;

import java.util.ArrayList;
import java.util.List;

import banner.AppBannerBinding;

import views.ViewBinder;
import databinding.MyWorkBinding;

import mywork.MyWorkViewModel;

public class MyWorkFragment extends Fragment {
    /**
     * Obtained from the activity's ViewModelProvider, so its lists and selectedPage outlive this
     * fragment's view.
     */
    public MyWorkViewModel viewModel;
    public MyWorkBinding binding;
    /**
     * Kept as a field so onDestroyView can unregister the same instance that onCreateView
     * registered.
     */
    public ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * Holds prebuilt pages and their titles in two parallel lists, so index i of titles names the
     * page at index i of fragments.
     */
    public static final class TabPagerAdapter extends FragmentStateAdapter {
        public final ArrayList<Fragment> fragments;
        public final ArrayList<String> titles;

        public TabPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);

            fragments = new ArrayList<>();
            titles = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        @Override
        public boolean containsItem(long itemId) {
            // Must agree with getItemId: a fragment's hash code is its item id, and an id whose
            // fragment is no longer in the list is treated as removed.
            return fragments.stream().anyMatch(x -> x.hashCode() == itemId);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the fragment instances themselves, so they stay stable for as long as
            // the same instances stay in the list.
            return fragments.get(position).hashCode();
        }

        @Override
        public Fragment createFragment(int position) {
            // Returns the prebuilt instance rather than a new one, so the fragment that addTab
            // subscribes to updates is the fragment shown.
            return fragments.get(position);
        }

        /**
         * Appends the title and its fragment at the same index, so tab order is the order of the
         * calls.
         */
        public void addTab(String title, MutableLiveData<List<CatalogEntry>> scenes, LifecycleOwner lifecycleOwner) {
            titles.add(title);

            // getValue is null if the LiveData has not been set yet; the fragment then starts with
            // a null list until the observer below delivers a value.
            var initialList = scenes.getValue();
            var fragment = new ThumbListFragment();
            fragment.scenes = initialList;
            fragment.showTitles = false;
            fragments.add(fragment);

            // Observation is tied to the given owner, so it stops when that lifecycle is
            // destroyed.
            scenes.observe(lifecycleOwner, new CallbackHandler(fragment, 1));
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {

        viewModel = new ViewModelProvider(requireActivity()).get(MyWorkViewModel.class);

        // Look up every view of the layout; a missing one is reported by its resource name.
        View view = inflater.inflate(R.layout.fragment_my_work, container, false);
        // missingId is set ahead of each lookup, or in the matching else branch, so the throw at
        // the end names the first view that came back null.
        int missingId = R.id.appBanner;
        View appBannerView = ViewBinder.findChildViewById(R.id.appBanner, view);
        if (appBannerView != null) {
            AppBannerBinding appBanner = AppBannerBinding.bind(appBannerView);
            AppBarLayout appBar = (AppBarLayout) ViewBinder.findChildViewById(R.id.appbar, view);
            if (appBar != null) {
                missingId = R.id.main_content;
                CoordinatorLayout mainContent = (CoordinatorLayout) ViewBinder.findChildViewById(R.id.main_content, view);
                if (mainContent != null) {
                    TabLayout tabLayout = (TabLayout) ViewBinder.findChildViewById(R.id.tabs, view);
                    if (tabLayout != null) {
                        missingId = R.id.viewpager;
                        ViewPager2 viewPager = (ViewPager2) ViewBinder.findChildViewById(R.id.viewpager, view);
                        if (viewPager != null) {
                            missingId = R.id.workInProgressView;
                            View workInProgressView = ViewBinder.findChildViewById(R.id.workInProgressView, view);
                            if (workInProgressView != null) {
                                ProgressBar progressBar = (ProgressBar) ViewBinder.findChildViewById(
                                        R.id.libraryLoadingProgressBar, workInProgressView);
                                // The progress bar is searched inside the included view, not the
                                // root, so a miss is reported here by its own name.
                                if (progressBar == null) {
                                    String resourceName = workInProgressView.getResources()
                                            .getResourceName(R.id.libraryLoadingProgressBar);
                                    throw new NullPointerException("Missing required view with ID: "
                                            .concat(resourceName));
                                }
                                NoTouchConstraintLayout progressLayout = (NoTouchConstraintLayout) workInProgressView;
                                WorkInProgressBinding workInProgress = new WorkInProgressBinding(progressLayout,
                                        progressBar, progressLayout, 3);
                                View root = (ConstraintLayout) view;
                                binding = new MyWorkBinding((ConstraintLayout) root, appBanner, appBar, mainContent,
                                        tabLayout, viewPager, workInProgress);

                                // Tabs are added in the order All, In progress, Finished, so
                                // positions 0, 1 and 2 are the page indices stored in
                                // selectedPage.
                                TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), getLifecycle());
                                adapter.addTab(getString(R.string.all), viewModel.allEntries, getViewLifecycleOwner());
                                adapter.addTab(getString(R.string.in_progress), viewModel.inProgress, getViewLifecycleOwner());
                                adapter.addTab(getString(R.string.finished), viewModel.finished, getViewLifecycleOwner());
                                binding.viewpager.setAdapter(adapter);

                                AppBarLayout appBarLayout = root.findViewById(R.id.appbar);
                                // The app bar height is 300 dp on tablets and 150 dp otherwise,
                                // converted to pixels by dpToPx before it is applied.
                                int height = InkAplication.isTablet() ? 300 : 150;
                                appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(height)));

                                TabLayout tabs = root.findViewById(R.id.tabs);
                                // Passing true enables autoRefresh, so the mediator rebuilds the
                                // tabs when the adapter reports data changes.
                                new TabLayoutMediator(tabs, binding.viewpager, true,
                                        new CallbackAdapter(adapter, 13)).attach();

                                int tintNormal = getResources().getColor(R.color.white, null);
                                int tintSelected = getResources().getColor(R.color.black, null);
                                // Unselected tab text is white and selected tab text is black.
                                tabs.setTabTextColors(tintNormal, tintSelected);
                                // This also removes the listener that attach() added, so tab
                                // clicks reach the pager only through the listener added next.
                                tabs.clearOnTabSelectedListeners();
                                tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {}

                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                        // false jumps straight to the page without the smooth
                                        // scroll.
                                        binding.viewpager.setCurrentItem(tab.getPosition(), false);
                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) { }
                                });

                                pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                                    @Override
                                    public void onPageSelected(int position) {
                                        viewModel.selectedPage = position;
                                    }
                                };

                                // The stored page is restored before the callback is registered,
                                // so the restore itself is not reported back to the view model.
                                binding.viewpager.setCurrentItem(viewModel.selectedPage, false);
                                binding.viewpager.registerOnPageChangeCallback(pageChangeCallback);

                                WorkInProgressBinding progressBinding = binding.workInProgressView;
                                LiveData loadingVisibility = viewModel.loadingVisibility;
                                NoTouchConstraintLayout loadingLayout = progressBinding.layout;
                                // The loading overlay's visibility follows loadingVisibility
                                // for as long as this view lives.
                                loadingVisibility.observe(getViewLifecycleOwner(), new VisibilityBinder(loadingLayout, 1));

                                return root;
                            }
                        }
                    } else {
                        missingId = R.id.tabs;
                    }
                }
            } else {
                missingId = R.id.appbar;
            }
        }
        // Reached whenever a lookup above fails, with missingId naming that view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run before the binding is cleared, since the pager is reached through the binding;
        // after this the binding is null until the next onCreateView.
        binding.viewpager.unregisterOnPageChangeCallback(pageChangeCallback);
        binding = null;
    }
}
