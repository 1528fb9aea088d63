/*
 * Passes ad SDK listener events on to the interstitial handler: close, load, open and click. When
 * an ad finishes loading, it also tells the current load callback.
 */
package app.ink.ads;

import com.google.android.gms.ads.AdListener;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;

import scarad.ScarLoadListener;

public final class InterstitialListenerBridge {
    public ScarInterstitialAdHandler handler;
    public ScarLoadListener callback;

    public InterstitialListenerBridge(ScarInterstitialAdHandler handler) {
        this.handler = handler;
    }

    public final AdListener getListener() {
        return this.listener;
    }

    /**
     * The callback is replaced on each load, so only the most recent loader callback hears
     * onAdLoaded.
     */
    public final void setCallback(ScarLoadListener callback) {
        this.callback = callback;
    }

    public AdListener listener = new AdListener() {
        @Override
        public final void onAdClosed() {
            handler.onAdClosed();
        }

        @Override
        public final void onAdLoaded() {
            handler.onAdLoaded();
            // The callback is optional; before setCallback runs, only the handler is notified of a
            // load.
            if (callback != null)
                callback.onAdLoaded();
        }

        @Override
        public final void onAdOpened() {
            handler.onAdOpened();
        }

        @Override
        public final void onAdClicked() {
            handler.onAdClicked();
        }
    };
}
