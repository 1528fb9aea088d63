// Stand-in for Unity Ads' GMA-SCAR load listener: told when an ad has loaded.
package scarad;

public interface ScarLoadListener {
    void onAdLoaded();
}
