/*
 * Wraps the Google Mobile Ads SDK as one ad network adapter that serves an interstitial and a
 * rewarded ad, with unit ids read from remote config. Each format is loaded into a field and
 * reported ready while that field holds an ad. After an ad is shown, InterstitialCallback or
 * RewardedCallback reports to the single callback field and starts the next load. The callback,
 * rewardEarned and lastError fields are shared with those callback classes, so a second show
 * before the first ad finishes replaces the stored listener.
 */
package ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.exoplayer2.a.v_2;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import analytics.AnalyticsLogger;
import app.core.ActivityStarter;
import app.ink.config.RemoteConfigManager;
import com.cynetro.ink.InkAplication;

public final class AdMobProvider extends AdNetworkAdapter {

    /**
     * Holds a loaded interstitial that has not been shown yet; it is null while loading, after a
     * failed load, and from the moment an ad is shown.
     */
    public InterstitialAd interstitial;
    /**
     * Guards loadInterstitial so that calls made while a load is in flight are ignored; both load
     * callbacks clear it.
     */
    public boolean loadingInterstitial = false;
    // Set by AdManager when it creates this adapter.
    public boolean initialized = false;
    public v_2 loadListener;

    public RewardedAd rewardedAd;
    public AdError lastError;

    /**
     * Listener for the ad currently on screen, shared by both formats; the callback classes call
     * it once and then null it.
     */
    public AdCompletionListener callback;
    /**
     * Set by the reward listener during a show and read on dismissal, so a rewarded ad closed
     * before its reward reports false.
     */
    public boolean rewardEarned = false;

    /**
     * Schedules the delayed interstitial retries.
     */
    public Handler handler;

    // Invoked once after the next interstitial has loaded
    public Runnable pendingCallback;

    public AdMobProvider() {
        super();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final String getName() {
        return "AdMob";
    }

    @Override
    public final boolean isInterstitialReady() {
        return interstitial != null;
    }

    @Override
    public final void showInterstitial(ActivityStarter activity, AdCompletionListener callback) {
        logDebug("show AdMob ad");

        // The listener is stored only when an ad is actually shown. Otherwise it gets false at
        // once and is not kept. A shown ad is spent, so it is dropped until the next load.
        if (interstitial != null) {
            this.callback = callback;
            interstitial.show(activity);
            interstitial = null;
        } else {
            logDebug("Ad wasn't ready");
            callback.onAdFinished(false);
        }
    }

    public final void loadInterstitial() {
        if (loadingInterstitial) return;
        loadingInterstitial = true;

        // The unit id is read on every load, so a changed remote value takes effect from the next
        // load.
        String unitId = RemoteConfigManager.getInstance().firebaseConfig.getString("ad_interstitial_admob_unit_id");
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(InkAplication.appContext, unitId, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Cleared before the retry is scheduled, so the retry 15 s later is not turned
                // away by the guard.
                loadingInterstitial = false;

                logDebug("Failed to load interstitial ad with error:" + loadAdError.getMessage());
                interstitial = null;

                // Retry loading after a delay
                handler.postDelayed(() -> loadInterstitial(), 15_000);
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loadingInterstitial = false;

                logDebug("onAdLoaded");
                // The mediation adapter class name is captured once here so that every paid event
                // names the network that filled this ad.
                String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
                ad.setOnPaidEventListener(adValue -> reportPaidEvent(adValue, unitId, adapterClassName));

                // The ad is stored before pendingCallback runs, so that code already sees
                // isInterstitialReady() as true; the runnable is then dropped so it fires for one
                // load only.
                interstitial = ad;
                interstitial.setFullScreenContentCallback(new InterstitialCallback(AdMobProvider.this));
                if (pendingCallback != null) {
                    pendingCallback.run();
                    pendingCallback = null;
                }
            }
        });
    }

    @Override
    public final boolean isRewardedReady() {
        // A stored error from a failed load or a failed show makes this check start a new load.
        // Because loadRewarded nulls rewardedAd at once, the call that triggers the reload returns
        // false, and later calls return true only after onAdLoaded.
        if (lastError != null) {
            lastError = null;
            loadRewarded();
        }

        return rewardedAd != null;
    }

    @Override
    public final void showRewarded(Activity activity, AdCompletionListener callback) {
        logDebug("show rewarded %@ adAdMob");

        // Goes through isRewardedReady, so a pending error restarts loading here and the listener
        // gets false at once.
        if (isRewardedReady()) {
            // Reset before each show so that a reward from an earlier ad cannot carry over.
            rewardEarned = false;
            this.callback = callback;

            rewardedAd.show(activity, rewardItem -> rewardEarned = true);
        } else {
            logDebug("The rewarded ad wasn't ready yet.");
            callback.onAdFinished(false);
        }
    }

    public final void loadRewarded() {
        String unitId = RemoteConfigManager.getInstance().firebaseConfig.getString("ad_rewarded_admob_unit_id");

        // The previous ad is dropped before the request, so isRewardedReady stays false until this
        // load succeeds.
        rewardedAd = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(InkAplication.appContext, unitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
                ad.setOnPaidEventListener(adValue -> reportPaidEvent(adValue, unitId, adapterClassName));
                ad.setFullScreenContentCallback(new RewardedCallback(AdMobProvider.this));

                rewardedAd = ad;
                logDebug("Rewarded ad loaded.");
            }

            @Override
            public final void onAdFailedToLoad(LoadAdError loadAdError) {
                logDebug("load rewarded failed with error: " + loadAdError.getMessage());
                rewardedAd = null;
                // No timer retries rewarded loads; the kept error makes the next isRewardedReady
                // call reload.
                lastError = loadAdError;
            }
        });
    }

    /**
     * Logs one paid_ad_impression analytics event; valueMicros is in millionths of the currency,
     * so 1500000 with currency USD means 1.5 dollars.
     */
    public static void reportPaidEvent(AdValue value, String unitId, String adapterClassName) {
        Bundle bundle = new Bundle();
        bundle.putLong("valuemicros", value.getValueMicros());
        bundle.putString("currency", value.getCurrencyCode());
        bundle.putInt("precision", value.getPrecisionType());
        bundle.putString("adunitid", unitId);
        bundle.putString("network", adapterClassName);
        AnalyticsLogger.getInstance().logBundleEvent(bundle, "paid_ad_impression");
    }
}
