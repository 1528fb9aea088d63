// Stand-in for the Unity Ads GMA-SCAR request settings: the request agent put on each ad request.
package adconfig;

public final class AdConfig {
    public final String agent;

    public AdConfig(String agent) {
        this.agent = agent;
    }
}
