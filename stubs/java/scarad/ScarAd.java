// Stand-in for Unity Ads' GMA-SCAR ad interface: an ad that loads, then shows.
package scarad;

import android.app.Activity;

public interface ScarAd {
    void loadAd(ScarLoadListener callback);

    void show(Activity activity);
}
