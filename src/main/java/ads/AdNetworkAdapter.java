/*
 * Defines what each ad network adapter provides to AdManager: a name, a ready check for each
 * format, and show methods that report the outcome through AdCompletionListener. The two log
 * helpers put "ADS", the adapter name and the message under the Ink tag.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import app.core.ActivityStarter;

/**
 * One ad network behind AdManager. AdManager checks the matching ready flag before calling a show
 * method.
 */
public abstract class AdNetworkAdapter {
    public abstract String getName();

    public abstract boolean isInterstitialReady();

    public abstract boolean isRewardedReady();

    /**
     * Example: an adapter whose getName returns unity, logging "timeout", writes "ADS unity:
     * timeout" at error level.
     */
    public final void logError(String str) {
        StringBuilder builder = new StringBuilder("ADS ");
        builder.append(getName());
        builder.append(": ");
        builder.append(str);
        Log.e("Ink", builder.toString());
    }

    public final void logDebug(String str) {
        StringBuilder builder = new StringBuilder("ADS ");
        builder.append(getName());
        builder.append(": ");
        builder.append(str);
        Log.d("Ink", builder.toString());
    }

    public abstract void showInterstitial(ActivityStarter activityStarter, AdCompletionListener callback);

    public abstract void showRewarded(Activity activity, AdCompletionListener callback);
}
