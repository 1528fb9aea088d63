/*
 * Drives the main menu screen: LiveData fields carry View visibility values and an error string
 * resource, and reloadRequested asks the screen to rebuild. Construction registers a download
 * listener and a local broadcast receiver. scheduleRefresh then starts a 10-second timeout task
 * and a forced config fetch, whose callback clears isLoading and posts a ConfigResultTask to the
 * main thread. refreshMainMenu loads the catalog; on success it prefetches thumb packs and asks
 * for a reload, on failure it switches to the offline error state, which resetStates clears.
 * onCleared unregisters the receiver.
 */
package app.ui.bindings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import app.core.PostedRunnable;
import androidx.lifecycle.MutableLiveData;

import com.applovin.exoplayer2.a.l_2;
import com.cynetro.ink.InkAplication;
import com.cynetro.repaint.R;

import ads.AdManager;
import app.cardpage.StartupViewModel;
import app.catalog.PackSection;
import app.catalog.GameCatalog;
import app.download.AssetType;
import app.download.DownloadManager;
import app.download.ConfigFetchTask;
import app.download.RequestSpec;
import app.download.ServerTimeSync;
import app.ink.config.RemoteConfigManager;

import java.util.ArrayList;

public final class MainMenuViewModel extends StartupViewModel {
    public l_2 pendingRequest;
    /**
     * hasLoadedOnce turns true after the first successful refreshMainMenu; needsRefresh is true
     * after a successful load and false after a failed one.
     */
    public boolean hasLoadedOnce;
    public boolean needsRefresh;
    public final MutableLiveData<Integer> mainTableVisibility;
    public final MutableLiveData<Integer> progressVisibility;
    public final MutableLiveData<Integer> emptyVisibility;
    public final MutableLiveData<Integer> retryVisibility;
    public final MutableLiveData<Integer> spinnerVisibility;
    public final MutableLiveData<Integer> errorMessageRes;
    public final MutableLiveData<Boolean> reloadRequested;
    public final Handler mainHandler;
    public final Handler timeoutHandler;
    /**
     * offline blocks refreshIfNeeded until resetStates clears it.
     */
    public boolean offline;
    /**
     * Volatile because the config callback clears it, possibly on another thread, while
     * refreshMainMenu and refreshIfNeeded read it.
     */
    public volatile boolean isLoading;
    /**
     * selectedCategory is matched against catalog section labels ignoring case.
     */
    public int selectedIndex;
    public String selectedCategory;

    public MainMenuViewModel() {
        mainTableVisibility = new MutableLiveData<>();
        progressVisibility = new MutableLiveData<>();
        emptyVisibility = new MutableLiveData<>();
        retryVisibility = new MutableLiveData<>();
        spinnerVisibility = new MutableLiveData<>();
        errorMessageRes = new MutableLiveData<>();
        reloadRequested = new MutableLiveData<>();
        selectedIndex = 0;
        isLoading = false;
        hasLoadedOnce = false;
        needsRefresh = false;
        offline = false;
        selectedCategory = "All";
        mainTableVisibility.setValue(View.INVISIBLE);
        progressVisibility.setValue(View.INVISIBLE);
        emptyVisibility.setValue(View.INVISIBLE);
        retryVisibility.setValue(View.INVISIBLE);
        spinnerVisibility.setValue(View.INVISIBLE);
        mainHandler = new Handler(Looper.getMainLooper());
        this.timeoutHandler = new Handler(Looper.getMainLooper());
        mainTableVisibility.setValue(View.VISIBLE);
        resetStates();
        spinnerVisibility.setValue(View.VISIBLE);
        // Download updates reach this model through ListenerForwarder, which posts them to
        // mainHandler.
        DownloadManager.getInstance().register(this, new ListenerForwarder(this));
        this.selectedCategory = "All";
        // broadcastReceiver is a field initializer, so it is already built here even though it is
        // declared below the constructor.
        InkAplication.getLocalBroadcastManager().registerReceiver(broadcastReceiver, new IntentFilter("UIApplicationDidBecomeActiveNotification"));
        InkAplication.getLocalBroadcastManager().registerReceiver(broadcastReceiver, new IntentFilter("UIApplicationWillEnterForegroundNotification"));
        InkAplication.getLocalBroadcastManager().registerReceiver(broadcastReceiver, new IntentFilter("RemoteParamsUpdatedNotification"));
        InkAplication.getLocalBroadcastManager().registerReceiver(broadcastReceiver, new IntentFilter("SelectLibraryCategory"));
        InkAplication.getLocalBroadcastManager().registerReceiver(broadcastReceiver, new IntentFilter("ReloadMainMenuNetowrkConfigRequested"));
        InkAplication.getLocalBroadcastManager().registerReceiver(broadcastReceiver, new IntentFilter("ServerDateChangedNotification"));
        refreshIfNeeded();
        // An unknown category falls back to "All"; if the selected section is then empty, the
        // screen is asked to reload.
        if (indexOfCategory(this.selectedCategory) == -1) {
            this.selectedCategory = "All";
        }

        if (selectedCategoryCount() == 0) {
            reloadRequested.postValue(Boolean.TRUE);
        }
        scheduleRefresh();
    }

    /**
     * Returns the index of the first section whose label equals category ignoring case, or -1; it
     * reads the catalog singleton, so the result changes as the catalog loads.
     */
    public static int indexOfCategory(String category) {
        int categoryIndex = -1;
        int count = GameCatalog.getInstance().sectionCount();
        for (int i = 0; i < count; i++) {
            String label = (GameCatalog.getInstance().sectionLabel(i)).toLowerCase();
            if (category.toLowerCase().equals(label)) {
                categoryIndex = i;
                break;
            }
        }
        return categoryIndex;
    }

    @Override
    public final void onCleared() {
        // LocalBroadcastManager removes the receiver for all six filters in one call.
        InkAplication.getLocalBroadcastManager().unregisterReceiver(this.broadcastReceiver);
    }

    public final int selectedCategoryCount() {
        // An unknown category counts as section 0; with no sections the count is 0.
        int index = Math.max(0, indexOfCategory(this.selectedCategory));
        int count = GameCatalog.getInstance().sectionCount();
        return count > 0 && index <= count ? ((PackSection) GameCatalog.getInstance().sections.get(index)).levels.size() : 0;
    }

    public final void refreshMainMenu(boolean force) {
        // A stale server time blocks unforced refreshes, and a running config fetch blocks all of
        // them.
        if (ServerTimeSync.getInstance().stale && !force) {
            return;
        }
        if (this.isLoading) {
            return;
        }
        if (GameCatalog.getInstance().loadCatalog()) {
            // Removing callbacks with a null token cancels the pending 10-second timeout from
            // scheduleRefresh.
            if (this.timeoutHandler != null) {
                this.timeoutHandler.removeCallbacksAndMessages((Object)null);
            }
            mainTableVisibility.setValue(View.INVISIBLE);
            DownloadManager manager = DownloadManager.getInstance();
            ArrayList packIds = GameCatalog.getInstance().dayNumbers;
            if (packIds.size() > 0 && manager.packPrefetchCount > 0) {
                // Walks the pack ids from the end, at most packPrefetchCount of them: with 5 ids
                // and a count of 2 the bound is 2, so indexes 4 and 3 are fetched; a count of 10
                // gives bound -1 and fetches all 5.
                for (int i = packIds.size() - 1; i > Math.max(-1, packIds.size() - 1 - manager.packPrefetchCount); i--) {
                    manager.startDownload(((Integer) packIds.get(i)).toString(), AssetType.ThumbPack);
                }
            }
            needsRefresh = true;
            reloadRequested.postValue(Boolean.TRUE);
            InkAplication.sendBroadcast("MainMenuTableUpdated");
            if (!hasLoadedOnce) {
                hasLoadedOnce = true;
            }
        } else {
            // On failure the timeout is cancelled and the empty, retry and progress views are
            // shown with the no-connection message; offline stays set until resetStates.
            needsRefresh = false;
            offline = true;
            if (this.timeoutHandler != null) {
                this.timeoutHandler.removeCallbacksAndMessages((Object)null);
            }
            this.spinnerVisibility.setValue(View.INVISIBLE);
            emptyVisibility.setValue(View.VISIBLE);
            retryVisibility.setValue(View.VISIBLE);
            errorMessageRes.setValue(R.string.no_internet_connection);
            progressVisibility.setValue(View.VISIBLE);
            InkAplication.sendBroadcast("MainMenuTableNoNetwork");
        }
    }

    public final void resetStates() {
        offline = false;
        emptyVisibility.setValue(View.INVISIBLE);
        retryVisibility.setValue(View.INVISIBLE);
        progressVisibility.setValue(View.INVISIBLE);
    }

    public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // getClass() makes a null action throw NullPointerException before the switch.
            action.getClass();
            switch(action) {
                // Becoming active re-checks the catalog day; the foreground and remote-params
                // actions do nothing beyond the log line at the end.
                case "UIApplicationDidBecomeActiveNotification": refreshIfNeeded();
                    if(!RemoteConfigManager.getInstance().firebaseConfig.getBoolean("interstitial_at_level_start")) {
                        AdManager.getInstance();
                        Log.e("",
                                "Don't use ASAP functionality because we don't know the current activity, it may trigger when an activity is about to be removed");
                    }
                    break;
                case "UIApplicationWillEnterForegroundNotification": break;
                case "ReloadMainMenuNetowrkConfigRequested": scheduleRefresh();
                    break;
                case "SelectLibraryCategory":
                    // A missing category extra leaves the selection unchanged.
                    String cat = intent.getStringExtra("category");
                    if(cat !=  null) {
                        selectedCategory = cat;
                        reloadRequested.postValue(Boolean.TRUE);
                    } break;
                case "ServerDateChangedNotification":
                    // The server day has come: a load that failed for want of it is tried again.
                    resetStates();
                    // Unforced, so it still returns early while the server time is stale or a
                    // fetch is running.
                    refreshMainMenu(false);
                    break;
                case "RemoteParamsUpdatedNotification":
                    break;
            }
            // Runs for every action, including those with no case.
            Log.d("receiver", "Got message: " + intent.getStringExtra("message"));
        }
    };

    public final void scheduleRefresh() {
        if(this.timeoutHandler !=  null) {
            this.timeoutHandler.removeCallbacksAndMessages((Object) null);
        }

        // The 10000 ms task is cancelled by refreshMainMenu on both success and failure, and a new
        // scheduleRefresh replaces it.
        this.timeoutHandler.postDelayed(new PostedRunnable(this, 12), 10000L);
        // With no sections yet, the table and spinner are shown (0 is View.VISIBLE) and the error
        // views are hidden while loading.
        if(GameCatalog.getInstance().sectionCount() == 0) {
            this.mainTableVisibility.setValue(0);
            this.resetStates();
            this.spinnerVisibility.setValue(0);
        }

        fetchConfig(true);
    }

    public final void fetchConfig(boolean force) {
        // isLoading is set before the status check, so it is set even when no new fetch is
        // submitted.
        this.isLoading = true;
        DownloadManager manager = DownloadManager.getInstance();
        ConfigListener callback = new ConfigListener() {
            @Override
            public final void onConfigLoaded(boolean success) {
                // Clears the flag before handing the result and force to the main thread.
                MainMenuViewModel.this.isLoading = false;
                Handler handler = MainMenuViewModel.this.mainHandler;
                handler.post(new ConfigResultTask(MainMenuViewModel.this, success, force));
            }
        };
        RequestSpec request = manager.configDownload;
        // Status 2 marks the shared config request as in progress; it is set before submitting, so
        // a second call while the task runs only logs.
        if (request.status == 2) {
            Log.w("", "download called while download is already in progress, should we call the handler?");
        } else {
            request.status = 2;
            manager.executor.submit(new ConfigFetchTask(DownloadManager.getPriority(AssetType.Config), request, callback));
        }
    }

    public final void refreshIfNeeded() {
        // Runs only after the first load (firstLoad from the base class), with no fetch running
        // and not offline.
        if(this.firstLoad && !this.isLoading && !this.offline) {
            GameCatalog catalog = GameCatalog.getInstance();
            int day = catalog.updateDayNumber();
            boolean load = false;
            // The catalog is reloaded only when the day number has changed; a successful reload
            // also starts a new config fetch, and the screen is asked to reload either way.
            if(catalog.currentDay != day) {
                load = catalog.loadCatalog();
            }

            if(load) {
                this.scheduleRefresh();
            }
            reloadRequested.postValue(Boolean.TRUE);
        }
    }
}
