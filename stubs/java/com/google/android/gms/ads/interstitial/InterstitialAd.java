// Stand-in for Google Mobile Ads' InterstitialAd: every load succeeds; a show reports showed, impression,
// a zero paid event and then the dismissal, on the main thread.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public final class InterstitialAd {
    private FullScreenContentCallback contentCallback;
    private OnPaidEventListener paidListener;

    /**
     * The ad unit id and request are ignored and onAdFailedToLoad is never called, unlike the SDK,
     * where a load can fail.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        MobileAds.post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.contentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    /**
     * The activity is unused and every event runs in one posted task, so the dismissal follows at
     * once; the SDK waits for the user to close the ad.
     */
    public void show(Activity activity) {
        MobileAds.post(() -> {
            if (contentCallback != null) {
                contentCallback.onAdShowedFullScreenContent();
                contentCallback.onAdImpression();
            }
            if (paidListener != null) paidListener.onPaidEvent(new AdValue(0, "USD", 0));
            if (contentCallback != null) contentCallback.onAdDismissedFullScreenContent();
        });
    }
}
