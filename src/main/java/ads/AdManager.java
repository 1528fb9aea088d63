/*
 * Lazily created singleton that picks which ad network shows each interstitial or rewarded ad. The
 * constructor restores the rotation indexes and last-ad time from preferences, sets first-run
 * flags, starts the networks named in both remote preload lists, and logs launch analytics.
 * Adapters live in networkAdapters, keyed by lowercase network name. A show request walks the
 * remote rotation from a persisted index, then tries the single fallback network, then every
 * preload network. It starts the first adapter whose ready check passes and records that network
 * in currentSource.
 */
package ads;

import analytics.AnalyticsLogger;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import billing.BillingManager;

import app.ui.bindings.CallbackHandler;

import callbacks.CompletionCallback;

import com.applovin.exoplayer2.a.n_2;
import com.applovin.exoplayer2.a.o_2;
import com.applovin.exoplayer2.a.v_2;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.cynetro.ink.InkAplication;
import com.cynetro.repaint.R;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import app.ink.config.RemoteConfigManager;

import app.core.ActivityStarter;

import input.CallbackAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import prefs.PreferenceStore;

import app.utils.FileUtils;

public final class AdManager {

    /**
     * getInstance publishes this under LOCK; volatile makes a thread that reads it outside the
     * lock see a fully built manager.
     */
    public static volatile AdManager instance;
    public static final Object LOCK = new Object();
    /**
     * Main-looper handler used to post OffMainThreadWarning when a rotation step runs off the main
     * thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static boolean initialized = false;
    /**
     * True only for the manager built while skipedFirstAd was still missing from preferences;
     * while it is true, showInterstitial returns false.
     */
    public boolean skipFirstAd = false;
    /**
     * Replaced on every initNetworks call, so an AdMob provider keeps whichever instance existed
     * when it was created.
     */
    public v_2 adListener;
    /**
     * Network name plus -interstitial or -rewarded for the show most recently started; if it is
     * non-null when another show begins, that is only logged and does not block the new show.
     */
    public String currentSource = null;
    /**
     * Keys are lowercase network names ("admob", "unity"); rotation, fallback and preload entries
     * must match them exactly, or the lookup returns null and that network is skipped.
     */
    public final HashMap networkAdapters = new HashMap();
    /**
     * Number of rotation steps taken so far, persisted after each step; the slot tried is this
     * value modulo the rotation length.
     */
    public int interstitialIndex = 0;
    public int rewardedIndex = 0;
    /**
     * Epoch milliseconds read from the default preferences; showInterstitial measures the cooldown
     * from this value.
     */
    public long lastAdTime;


    public AdManager() {
        lastAdTime = PreferenceStore.getPreferences().getLong("lastAdTime", 0);

        // skipedFirstAd is written here, so only the first construction that finds it missing
        // blocks interstitials; that same run also turns on autoSelectNextColor.
        if (!PreferenceStore.getPreferences().getBoolean("skipedFirstAd", false)) {
            skipFirstAd = true;
            PreferenceStore.putBoolean("skipedFirstAd", true);
            PreferenceStore.putBoolean("autoSelectNextColor", true);
        } else {
            skipFirstAd = false;
        }

        // The indexes come from the separate .admanager preferences file, so rotation resumes
        // where the previous process left off.
        interstitialIndex = getPrefs().getInt("interstitialAdNetworkCurrentIndex", 0);
        rewardedIndex = getPrefs().getInt("rewardedAdNetworkCurrentIndex", 0);

        // Both preload lists go through initNetworks; its containsKey checks stop a network named
        // in both lists from being started twice.
        final AdConfig config = RemoteConfigManager.getInstance().adsConfig;
        initNetworks(Arrays.asList(config.preloadInterstitialNetworks));
        initNetworks(Arrays.asList(config.preloadRewardedNetworks));

        // firstOpen defaults to true and is cleared right away, so the first-open event, in a
        // tablet or phone variant, is logged for one construction only.
        if (PreferenceStore.getPreferences().getBoolean("firstOpen", true)) {
            PreferenceStore.putBoolean("firstOpen", false);

            final String eventName = InkAplication.isTablet() ? "first_open_tablet" : "first_open_phone";
            AnalyticsLogger.getInstance().logEvent(eventName);
        }

        // app startup
        final String eventName = InkAplication.isTablet() ? "session_start_tablet" : "session_start_phone";
        AnalyticsLogger.getInstance().logEvent(eventName);
    }

    /**
     * Double-checked locking: the unlocked read serves the common case, and the second read inside
     * LOCK stops two threads from both building a manager and repeating the constructor's network
     * setup and analytics.
     */
    public static AdManager getInstance() {
        var local = instance;
        if (local != null) return local;
        synchronized(LOCK) {
            local = instance;
            if (local == null) {
                instance = local = new AdManager();
            }
        }
        return local;
    }

    /**
     * Opens a private preferences file named after the package plus .admanager; here it holds only
     * the two rotation indexes.
     */
    public static SharedPreferences getPrefs() {
        return InkAplication.appContext.getSharedPreferences(
                InkAplication.appContext.getPackageName() + ".admanager", Context.MODE_PRIVATE
        );
    }

    /**
     * Starts each network in networks that is not yet in networkAdapters; names other than admob
     * and unity are ignored.
     */
    public final void initNetworks(List<String> networks) {
        adListener = new v_2(this);

        if (networks.contains("admob") && !networkAdapters.containsKey("admob")) {
            var adapter = new AdMobProvider();
            // The provider is stored before the SDK reports that it is ready;
            // AdInitializationListener starts the provider's loads once initialization completes.
            adapter.initialized = false;
            adapter.loadListener = adListener;

            MobileAds.initialize(InkAplication.appContext, new AdInitializationListener(adapter));

            // Create a new ArrayList.
            ArrayList<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("YOUR_TEST_DEVICE_ID");
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(testDeviceIds)
                            .build();
            MobileAds.setRequestConfiguration(configuration);

            // Stored under "admob", the same key that the containsKey check above tests.
            networkAdapters.put("AdMob".toLowerCase(), adapter);
        }

        if (networks.contains("unity") && !networkAdapters.containsKey("unity")) {
            var adapter = new UnityProvider();

            adapter.interstitialPlacement = InkAplication.appContext.getString(R.string.unity_interstitial_id);
            adapter.rewardedPlacement = InkAplication.appContext.getString(R.string.unity_rewarded_id);

            // The three consent metadata values are committed before UnityAds.initialize, so they
            // are already set when the SDK starts.
            final MetaData gdprMetaData = new MetaData(InkAplication.appContext);
            gdprMetaData.set("gdpr.consent", true);
            gdprMetaData.commit();

            final MetaData privacyMetaData = new MetaData(InkAplication.appContext);
            privacyMetaData.set("privacy.consent", true);
            privacyMetaData.commit();

            final MetaData privacyUseroveragelimitMetaData = new MetaData(InkAplication.appContext);
            privacyUseroveragelimitMetaData.set("privacy.useroveragelimit", true);
            privacyUseroveragelimitMetaData.commit();

            // The provider gets a main-looper handler and is passed as the initialization
            // listener; the false argument is the Unity test-mode flag.
            adapter.handler = new Handler(Looper.getMainLooper());
            String gameId = InkAplication.appContext.getString(R.string.unity_game_id);
            UnityAds.initialize(InkAplication.appContext, gameId, false, adapter);

            networkAdapters.put("Unity".toLowerCase(), adapter);
        }
    }

    /**
     * Logs the event with currentSource, the target activity's simple class name and the root view
     * name, using a fixed text when the root view name is null.
     */
    public final void logAdEvent(Activity activity, String event) {
        final Bundle bundle = new Bundle();
        bundle.putString("source", currentSource);
        bundle.putString("targetVC", activity.getClass().getSimpleName());
        final String rootVC = FileUtils.getRootViewName();
        bundle.putString("rootVc", rootVC == null ? "root vc is nil" : rootVC);
        AnalyticsLogger.getInstance().logBundleEvent(bundle, event);
    }


    /**
     * Returns true only when an adapter's show was started. It returns false when ads are blocked,
     * during the cooldown, or when no network is ready.
     */
    public final boolean showInterstitial(ActivityStarter activityStarter) {
        // Premium users and the first-run manager get no interstitials; this check runs before the
        // remote config is read.
        var adsBlocked = BillingManager.isPremium() || skipFirstAd;
        if (adsBlocked) {
            return false;
        }

        // check time since last ad was shown
        var config = RemoteConfigManager.getInstance().adsConfig;
        // Example: with a cooldown of 60 and the last ad shown 45 000 ms ago, the result is 45
        // seconds and no ad is shown; with lastAdTime 0 the difference is the whole epoch, so the
        // check passes.
        var timeSinceLastShowSeconds = (new Date().getTime() - lastAdTime) / 1000;
        if (timeSinceLastShowSeconds < config.cooldownSeconds) {
            return false;
        }

        // An ad already marked as running is only logged, and the search still goes ahead.
        if (currentSource != null) {
            logAdEvent(activityStarter, "interstitial_started_already_running_ad");
        }

        {
            final String[] rotation = config.interstitialRotation;
            // Tries each rotation slot at most once, starting at interstitialIndex. With rotation
            // [admob, unity] and index 3, it tries unity (3 % 2 = 1) and then admob, and leaves
            // the index at 5 once both are tried. The next call starts after the last slot tried.
            for (int i = 0; i < rotation.length; i++) {
                final String network = rotation[(interstitialIndex) % rotation.length];
                interstitialIndex += 1;
                // commit writes synchronously, so the advanced index is saved before any show
                // starts.
                var editor = getPrefs().edit();
                editor.putInt("interstitialAdNetworkCurrentIndex", interstitialIndex);
                editor.commit();

                // This only posts a warning to the main thread; the rotation step carries on in
                // the current thread.
                if (!FileUtils.isOnMainThread()) {
                    MAIN_HANDLER.post(new OffMainThreadWarning(7));
                }

                AdNetworkAdapter adapter = (AdNetworkAdapter)networkAdapters.get(network);
                // The first ready adapter wins: currentSource is set and ads_loaded is logged
                // before the show starts, and true is returned without waiting for the show to
                // end.
                if (adapter != null && adapter.isInterstitialReady()) {
                    currentSource = network + "-interstitial";
                    final Bundle bundle = new Bundle();
                    bundle.putString("source", network);
                    AnalyticsLogger.getInstance().logBundleEvent(bundle, "ads_loaded");
                    adapter.showInterstitial(activityStarter, new CompletionCallback(this, 11));
                    return true;
                }
            }
        }

        // try fallback
        var fallback = config.interstitialFallback;
        // A null or unknown fallback name gives a null adapter, since HashMap accepts a null key
        // lookup, so this step is skipped.
        AdNetworkAdapter adapter = (AdNetworkAdapter)networkAdapters.get(fallback);
        if (adapter != null && adapter.isInterstitialReady()) {
            currentSource = fallback + "-interstitial";
            final Bundle bundle = new Bundle();
            bundle.putString("source", fallback);
            AnalyticsLogger.getInstance().logBundleEvent(bundle, "ads_loaded");
            adapter.showInterstitial(activityStarter, new CallbackHandler(this, 8));
            return true;
        }
        // try the rest...
        {
            final var backup = config.preloadInterstitialNetworks;
            // Last resort: each preload network in list order, without changing the rotation
            // index.
            for (int i = 0; i < backup.length; i++) {
                final String network = backup[i];
                AdNetworkAdapter adapter_ = (AdNetworkAdapter)networkAdapters.get(network);
                if (adapter_ != null && adapter_.isInterstitialReady()) {
                    currentSource = network + "-interstitial";
                    final Bundle bundle = new Bundle();
                    bundle.putString("source", network);
                    AnalyticsLogger.getInstance().logBundleEvent(bundle, "ads_loaded");
                    adapter_.showInterstitial(activityStarter, new CallbackAdapter(this, 10));
                    return true;
                }
            }
        }

        // all of the backups failed. Track this too
        AnalyticsLogger.getInstance().logEvent("waterfall_ads_failed");
        return false;
    }

    /**
     * Same three-stage search as showInterstitial, but with no premium, first-run or cooldown
     * check; only a null activity stops it.
     */
    public final boolean showRewarded(Activity activity, AdCompletionListener listener) {
        if (activity == null) {
            return false;
        }

        // log if an ad is already being shown
        if (currentSource != null) {
            logAdEvent(activity, "rewarded_started_already_running_ad");
        }

        var config = RemoteConfigManager.getInstance().adsConfig;

        {
            final String[] rotation = config.rewardedRotation;
            for (int i = 0; i < rotation.length; i++) {
                // Same rotation walk as for interstitials, but with rewardedIndex and its own
                // saved key, so the two formats rotate independently.
                final String network = rotation[(rewardedIndex) % rotation.length];
                rewardedIndex += 1;
                var editor = getPrefs().edit();
                editor.putInt("rewardedAdNetworkCurrentIndex", rewardedIndex);
                editor.commit();

                if (!FileUtils.isOnMainThread()) {
                    MAIN_HANDLER.post(new OffMainThreadWarning(7));
                }

                AdNetworkAdapter adapter = (AdNetworkAdapter)networkAdapters.get(network);
                if (adapter != null && adapter.isRewardedReady()) {
                    currentSource = network + "-rewarded";

                    // Unlike the interstitial path, the show starts before reward_ads_loaded is
                    // logged.
                    adapter.showRewarded(activity, new o_2(5, this, listener));
                    final Bundle bundle = new Bundle();
                    bundle.putString("source", network);
                    AnalyticsLogger.getInstance().logBundleEvent(bundle, "reward_ads_loaded");
                    return true;
                }
            }
        }

        // try fallback
        var fallback = config.rewardedFallback;
        // A null or unmapped fallback name yields a null adapter and skips this step.
        AdNetworkAdapter adapter = (AdNetworkAdapter)networkAdapters.get(fallback);
        if (adapter != null && adapter.isRewardedReady()) {
            currentSource = fallback + "-rewarded";
            adapter.showRewarded(activity, new RewardedCompletionCallback(10, this, listener));
            final Bundle bundle = new Bundle();
            bundle.putString("source", fallback);
            AnalyticsLogger.getInstance().logBundleEvent(bundle, "reward_ads_loaded");
            return true;
        }

        // try the rest...
        {
            final var backup = config.preloadRewardedNetworks;
            // Each preload network in list order; the rotation index is left unchanged.
            for (int i = 0; i < backup.length; i++) {
                final String network = backup[i];
                AdNetworkAdapter adapter_ = (AdNetworkAdapter)networkAdapters.get(network);
                if (adapter_ != null && adapter_.isRewardedReady()) {
                    currentSource = network + "-rewarded";

                    adapter_.showRewarded(activity, new n_2(4, this, listener));
                    final Bundle bundle = new Bundle();
                    bundle.putString("source", network);
                    AnalyticsLogger.getInstance().logBundleEvent(bundle, "reward_ads_loaded");
                    return true;
                }
            }
        }

        // listener is not called on this path, so callers must act on the false result.
        AnalyticsLogger.getInstance().logEvent("reward_backup_ads_failed");
        return false;
    }
}
