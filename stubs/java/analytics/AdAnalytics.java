// Stand-in for the Vungle SDK's ad analytics (ping URLs and ad-request reports): logs only, sends
// nothing, keeps no pending URLs.
package analytics;

import android.util.Log;

public class AdAnalytics {

    public void reportAdRequest(Object request) {
        Log.d("AdAnalytics", "ad request " + request);
    }

    /** Returns the URLs still to send: none, as nothing is sent here. */
    public String[] sendUrls(String[] urls) {
        Log.d("AdAnalytics", urls.length + " urls");
        return new String[0];
    }

    public String[] getPendingUrls() {
        return new String[0];
    }

    public void deleteUrls(String[] urls) {
    }
}
