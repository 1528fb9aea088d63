/*
 * Shared loading step for ad formats. loadAd turns the stored query info and the metadata's ad
 * string into an AdRequest, then passes it to the subclass's doLoad along with the caller's
 * listener. Subclasses supply only doLoad and show.
 */
package app.ink.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;

import adserrors.AdErrors;
import adserrors.AdsErrorHandler;

import scarad.AdMetadata;
import scarad.ScarAd;
import scarad.ScarLoadListener;

public abstract class AbstractAdLoader implements ScarAd {
    public QueryInfo queryInfo;
    public Context context;
    public AdMetadata adMetadata;
    public AdsErrorHandler errorHandler;

    public AbstractAdLoader(Context context, AdMetadata adMetadata, QueryInfo queryInfo, AdsErrorHandler errorHandler) {
        this.context = context;
        this.adMetadata = adMetadata;
        this.queryInfo = queryInfo;
        this.errorHandler = errorHandler;
    }

    public final void loadAd(ScarLoadListener callback) {
        // Without query info no request can be built, so the error handler gets a queryNotFound
        // error and the callback is never called.
        if (queryInfo != null) {
            AdInfo adInfo = new AdInfo(queryInfo, adMetadata.adString);
            AdRequest adRequest = new AdRequest.Builder().setAdInfo(adInfo).build();
            doLoad(adRequest, callback);
            return;
        }
        errorHandler.handleError(AdErrors.queryNotFound(adMetadata));
    }

    public abstract void doLoad(AdRequest adRequest, ScarLoadListener callback);
}
