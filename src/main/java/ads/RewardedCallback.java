/*
 * Relays the full-screen events of a shown AdMob rewarded ad back to AdMobProvider, reports to its
 * shared listener whether a reward was earned, and arranges the next load.
 */
package ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import tracking.EventTracker;

public final class RewardedCallback extends FullScreenContentCallback {

    public final AdMobProvider provider;

    public RewardedCallback(AdMobProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        provider.logDebug("Reward based video ad is closed.");
        if (provider.callback != null) {
            // Call onAdFinished with ad results
            provider.callback.onAdFinished(provider.rewardEarned);
            provider.callback = null;
        }
        // Reloading nulls rewardedAd first, so the spent ad cannot be shown again.
        provider.loadRewarded();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        provider.logDebug("Reward based video ad failed to load: " + adError.getMessage());
        // Unlike dismissal, a failure starts no load here; the stored error makes the provider's
        // next isRewardedReady call reload.
        provider.lastError = adError;
        if (provider.callback != null) {
            provider.callback.onAdFinished(false);
            provider.callback = null;
        }
    }

    @Override
    public final void onAdImpression() {
        super.onAdImpression();
        provider.logDebug("onAdImpression");
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        provider.logDebug("rewarded onAdShowedFullScreenContent");
    }

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
        provider.logDebug("rewarded onAdClicked");
        EventTracker.track("AdClick");
    }
}
