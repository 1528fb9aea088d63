// Stand-in for Google Mobile Ads' RewardedAd: every load succeeds; a show reports showed, impression, a zero
// paid event, the earned reward and then the dismissal, on the main thread.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public final class RewardedAd {
    private FullScreenContentCallback contentCallback;
    private OnPaidEventListener paidListener;

    /**
     * The ad unit id and request are ignored and onAdFailedToLoad is never called, unlike the SDK,
     * where a load can fail.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        MobileAds.post(() -> callback.onAdLoaded(new RewardedAd()));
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
     * The activity is unused and the reward is always granted in the same posted task as the
     * dismissal; the SDK grants it only when the user earns it and dismisses only when the user
     * closes the ad.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        MobileAds.post(() -> {
            if (contentCallback != null) {
                contentCallback.onAdShowedFullScreenContent();
                contentCallback.onAdImpression();
            }
            if (paidListener != null) paidListener.onPaidEvent(new AdValue(0, "USD", 0));
            rewardListener.onUserEarnedReward(new RewardItem());
            if (contentCallback != null) contentCallback.onAdDismissedFullScreenContent();
        });
    }
}
