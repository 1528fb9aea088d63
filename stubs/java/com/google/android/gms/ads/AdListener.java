// Stand-in for Google Mobile Ads' old (v19) AdListener: every event is a no-op until overridden.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdListener, there is no onAdFailedToLoad here.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
