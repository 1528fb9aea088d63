/*
 * Holds the remote ad settings: the cooldown, plus a rotation order, a fallback network and a
 * preload list for each ad format.
 */
package ads;

public final class AdConfig {
    public int cooldownSeconds;
    public String[] preloadInterstitialNetworks;
    public String[] interstitialRotation;
    public String   interstitialFallback;
    public String[] preloadRewardedNetworks;
    public String[] rewardedRotation;
    public String   rewardedFallback;
}
