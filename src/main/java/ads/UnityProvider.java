/*
 * Adapts Unity Ads as an ad network with one interstitial and one rewarded placement. When the SDK
 * reports that initialization is complete, both placements are loaded. The load listeners set the
 * loaded flags that the readiness checks return. The show listeners clear those flags, report the
 * stored callback once, and queue the next load through the handler. Failed loads retry after five
 * seconds, while a finished or failed show reloads straight away. The four listener objects are
 * created once with the provider and reused for every load and show.
 */
package ads;

import android.app.Activity;
import android.os.Handler;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import app.core.ActivityStarter;

public final class UnityProvider extends AdNetworkAdapter implements IUnityAdsInitializationListener {

    /**
     * Placement id read at every load and show, including the first loads in
     * onInitializationComplete.
     */
    public String interstitialPlacement;
    /**
     * True between a successful load and the end of the next show; no ad object is kept, so this
     * flag is the only readiness signal.
     */
    public boolean interstitialLoaded = false;
    /**
     * Listener for the interstitial on screen; nulled after its single report.
     */
    public AdCompletionListener interstitialCallback;

    public String rewardedPlacement;
    public boolean rewardedLoaded = false;
    public AdCompletionListener rewardedCallback;

    /**
     * Used by the listeners to schedule retries and reloads.
     */
    public Handler handler;

    public final InterstitialLoadListener interstitialLoadListener = new InterstitialLoadListener();
    public final InterstitialShowListener interstitialShowListener = new InterstitialShowListener();

    public final RewardedLoadListener rewardedLoadListener = new RewardedLoadListener();
    public final RewardedShowListener rewardedShowListener = new RewardedShowListener();

    @Override
    public final String getName() {
        return "Unity";
    }

    @Override
    public final boolean isInterstitialReady() {
        return interstitialLoaded;
    }

    @Override
    public final void showInterstitial(ActivityStarter activity, AdCompletionListener callback) {
        // Stored before the show so the show listener can report to it; no readiness check is made
        // here, and a listener that has not yet been reported is overwritten.
        interstitialCallback = callback;
        UnityAds.show(activity, interstitialPlacement, new UnityAdsShowOptions(), interstitialShowListener);
    }

    @Override
    public final boolean isRewardedReady() {
        return rewardedLoaded;
    }

    @Override
    public final void showRewarded(Activity activity, AdCompletionListener callback) {
        // Same pattern as showInterstitial, using the rewarded placement and listener.
        rewardedCallback = callback;
        UnityAds.show(activity, rewardedPlacement, new UnityAdsShowOptions(), rewardedShowListener);
    }

    @Override
    public final void onInitializationComplete() {
        logDebug("onInitializationComplete");
        // Both formats load only after successful initialization; on failure nothing is loaded and
        // both flags stay false.
        UnityAds.load(interstitialPlacement, interstitialLoadListener);
        UnityAds.load(rewardedPlacement, rewardedLoadListener);
    }

    @Override
    public final void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        logError("onInitializationFailed " + message);
    }

    private final class InterstitialLoadListener implements IUnityAdsLoadListener {

        @Override
        public final void onUnityAdsAdLoaded(String placementId) {
            interstitialLoaded = true;
            logDebug("onUnityAdsAdLoaded");
        }

        @Override
        public final void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            logError("Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
            // The flag is cleared and the same listener is reused for the retry, so failures
            // repeat every 5000 ms until a load succeeds.
            interstitialLoaded = false;
            // Retry loading after a delay
            handler.postDelayed(() -> UnityAds.load(interstitialPlacement, this), 5000);
        }
    }

    private final class InterstitialShowListener implements IUnityAdsShowListener {

        @Override
        public final void onUnityAdsShowFailure(
                String placementId,
                UnityAds.UnityAdsShowError error,
                String message) {
            logError("Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
            // The ad counts as used even though it failed to show; the callback gets false and a
            // new load is queued.
            interstitialLoaded = false;
            if (interstitialCallback != null) {
                interstitialCallback.onAdFinished(false);
                interstitialCallback = null;
            }
            handler.post(() -> UnityAds.load(interstitialPlacement, interstitialLoadListener));
        }

        @Override public final void onUnityAdsShowStart(String placementId) {
            logDebug("onUnityAdsShowStart: " + placementId);
        }

        @Override public final void onUnityAdsShowClick(String placementId) {
            logDebug("onUnityAdsShowClick: " + placementId);
        }

        @Override
        public final void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            logDebug("onUnityAdsShowComplete: " + placementId);
            // Interstitial completion reports true whatever the completion state, unlike the
            // rewarded listener.
            interstitialLoaded = false;
            if (interstitialCallback != null) {
                interstitialCallback.onAdFinished(true);
                interstitialCallback = null;
            }
            handler.post(() -> UnityAds.load(interstitialPlacement, interstitialLoadListener));
        }
    }

    private final class RewardedLoadListener implements IUnityAdsLoadListener {

        @Override
        public final void onUnityAdsAdLoaded(String placementId) {
            logDebug("rewarded onUnityAdsAdLoaded");
            rewardedLoaded = true;
        }

        @Override
        public final void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            logError("Unity Ads failed to load rewarded ad for " + placementId + " with error: [" + error + "] " + message);
            // Same 5000 ms retry loop as the interstitial, for the rewarded placement.
            rewardedLoaded = false;
            // Retry loading after a delay
            handler.postDelayed(() -> UnityAds.load(rewardedPlacement, this), 5000);
        }
    }

    private final class RewardedShowListener implements IUnityAdsShowListener {

        @Override
        public final void onUnityAdsShowFailure(
                String placementId,
                UnityAds.UnityAdsShowError error,
                String message) {
            logError("Unity Ads failed to show rewarded ad for " + placementId + " with error: [" + error + "] " + message);
            // Mirrors the interstitial failure case: the flag is cleared, false is reported, and a
            // reload is queued.
            rewardedLoaded = false;
            if (rewardedCallback != null) {
                rewardedCallback.onAdFinished(false);
                rewardedCallback = null;
            }
            handler.post(() -> UnityAds.load(rewardedPlacement, rewardedLoadListener));
        }

        @Override
        public final void onUnityAdsShowStart(String placementId) {
            logDebug("rewarded onUnityAdsShowStart: " + placementId);
        }

        @Override
        public final void onUnityAdsShowClick(String placementId) {
            logDebug("rewarded onUnityAdsShowClick: " + placementId);
        }

        @Override
        public final void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            logDebug("rewarded onUnityAdsShowComplete: " + placementId);
            rewardedLoaded = false;
            if (rewardedCallback != null) {
                // The reward is granted only for COMPLETED; a SKIPPED state, for example, reports
                // false.
                rewardedCallback.onAdFinished(state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED));
                rewardedCallback = null;
            }
            // Posted rather than called directly, so the load starts after this callback returns.
            handler.post(() -> UnityAds.load(rewardedPlacement, rewardedLoadListener));
        }
    }
}
