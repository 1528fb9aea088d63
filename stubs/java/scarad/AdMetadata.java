// Stand-in for Unity Ads' GMA-SCAR ad metadata: the ad unit and the ad string for its query.
package scarad;

public final class AdMetadata {
    public final String adString;
    private final String adUnitId;

    public AdMetadata(String adUnitId, String adString) {
        this.adUnitId = adUnitId;
        this.adString = adString;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
