// Stand-in for Google Mobile Ads' MobileAds: initialisation always completes, on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /**
     * The body is empty, so the configuration is dropped, unlike the SDK, which applies it to
     * later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    /** Stand-in plumbing: the SDK reports its callbacks later on the main thread, as the real one does. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
