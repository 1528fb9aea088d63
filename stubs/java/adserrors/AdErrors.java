// Stand-in for Unity Ads' GMA-SCAR ad error: a message naming the ad unit it is about.
package adserrors;

import scarad.AdMetadata;

public final class AdErrors {
    public final String message;

    public AdErrors(String message) {
        this.message = message;
    }

    public static AdErrors queryNotFound(AdMetadata metadata) {
        return new AdErrors("Missing query info for ad unit " + metadata.getAdUnitId());
    }

    public static AdErrors notLoaded(AdMetadata metadata) {
        return new AdErrors("Ad unit " + metadata.getAdUnitId() + " is not loaded");
    }

    @Override
    public String toString() {
        return message;
    }
}
