/*
 * Relays the full-screen events of a shown AdMob interstitial back to its AdMobProvider: the
 * stored listener is told once whether the ad ran, the listener is cleared, and a fresh
 * interstitial load begins.
 */
package ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import tracking.EventTracker;

public final class InterstitialCallback extends FullScreenContentCallback {

    public final AdMobProvider provider;

    public InterstitialCallback(AdMobProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        provider.logDebug("adDidDismissFullScreenContent");
        // The null check covers events that arrive after the listener was already reported and
        // cleared; a dismissal counts as success.
        if (provider.callback != null) {
            provider.callback.onAdFinished(true);
            provider.callback = null;
        }
        // Dismissal and show failure both start loading the next interstitial.
        provider.loadInterstitial();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        provider.logDebug("onAdFailedToShowFullScreenContent");
        // A show failure reports false; showInterstitial already dropped the ad, so reloading is
        // the only way to become ready again.
        if (provider.callback != null) {
            provider.callback.onAdFinished(false);
            provider.callback = null;
        }
        provider.loadInterstitial();
    }

    @Override
    public final void onAdImpression() {
        super.onAdImpression();
        provider.logDebug("onAdImpression");
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        provider.logDebug("onAdShowedFullScreenContent");
    }

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
        provider.logDebug("onAdClicked");

        // Only clicks are counted for tracking; impression and show events are just logged.
        EventTracker.track("AdClick");
    }
}
