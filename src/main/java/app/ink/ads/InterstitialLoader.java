/*
 * Interstitial version of the shared loader. The constructor creates the ad object bound to the
 * metadata's ad unit. doLoad wires the listener bridge and starts the load, and show displays the
 * ad only once the SDK reports it loaded, so a load must come before show.
 */
package app.ink.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;

import adserrors.AdErrors;
import adserrors.AdsErrorHandler;

import scarad.AdMetadata;
import scarad.ScarLoadListener;

public final class InterstitialLoader extends AbstractAdLoader {
    public InterstitialListenerBridge listenerWrapper;
    public InterstitialAd interstitialAd;

    public InterstitialLoader(Context context, QueryInfo queryInfo, AdMetadata adMetadata, AdsErrorHandler errorHandler, ScarInterstitialAdHandler scarHandler) {
        super(context, adMetadata, queryInfo, errorHandler);
        this.interstitialAd = new InterstitialAd(this.context);
        this.interstitialAd.setAdUnitId(adMetadata.getAdUnitId());
        this.listenerWrapper = new InterstitialListenerBridge(scarHandler);
    }

    @Override
    public final void show(Activity activity) {
        // The activity argument is not used here; showing before loading finishes reports a
        // notLoaded error instead of throwing.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
            return;
        }
        this.errorHandler.handleError(AdErrors.notLoaded(this.adMetadata));
    }

    @Override
    public final void doLoad(AdRequest adRequest, ScarLoadListener callback) {
        // The listener and callback are set before loadAd so that an immediate load event still
        // reaches both.
        this.interstitialAd.setAdListener(this.listenerWrapper.getListener());
        this.listenerWrapper.setCallback(callback);
        this.interstitialAd.loadAd(adRequest);
    }
}
