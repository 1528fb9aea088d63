package com.applovin.impl.sdk;

import android.util.Log;

/**
 * Merged runnable. Kind 7 is posted by AdManager to the main thread when a network rotation runs
 * off it, and reports that on the main thread.
 */
public final class a0_2 implements Runnable {
    public final int a;

    public a0_2(final int kind) {
        this.a = kind;
    }

    @Override
    public final void run() {
        Log.w("Ink", "ADS: ad network rotation ran off the main thread");
    }
}
