// Stand-in for Unity Ads' GMA-SCAR error handler: told of each ad error.
package adserrors;

public interface AdsErrorHandler {
    void handleError(AdErrors error);
}
