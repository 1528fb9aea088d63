// Stand-in for Unity Ads' ScarInterstitialAdHandler (GMA SCAR interstitial events): each event is logged.
package com.unity3d.services.ads.gmascar.handlers;

import android.util.Log;

public class ScarInterstitialAdHandler {
    public void onAdClosed() {
        Log.d("UnityAds", "scar interstitial closed");
    }

    public void onAdLoaded() {
        Log.d("UnityAds", "scar interstitial loaded");
    }

    public void onAdOpened() {
        Log.d("UnityAds", "scar interstitial opened");
    }

    public void onAdClicked() {
        Log.d("UnityAds", "scar interstitial clicked");
    }
}
