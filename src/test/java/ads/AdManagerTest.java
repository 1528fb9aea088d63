/*
 * Drives the ads layer inside a Robolectric activity and idles the main looper so ad shows,
 * dismissals and reloads can finish. The tests cover the interstitial rotation and its fallbacks,
 * and a cooldown stored across restarts. They also cover the refusal on the first launch and for
 * premium buyers, and the rewarded video's callback.
 */
package ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.core.ActivityStarter;
import app.ink.config.RemoteConfigManager;

import billing.BillingManager;

import billingclient.BillingResult;

import com.android.billingclient.api.Purchase;
import com.cynetro.ink.GDRPActivity;
import com.cynetro.ink.TestHost;
import com.cynetro.repaint.R;

import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.PreferenceStore;

/** Issue 8 job 1: the ads layer, with the ad networks' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private ActivityStarter activity;

    @Before
    public void setUp() throws Exception {
        TestHost.startCdn();
        TestHost.newProcess();
        activity = Robolectric.buildActivity(GDRPActivity.class).setup().get();
    }

    /** The ads layer as it starts after the remote ad settings were fetched; its networks' ads preload. */
    private static AdManager start() throws InterruptedException {
        // Waits until the fetched cooldown of 90 is in place, so each test runs with the remote
        // settings rather than the defaults.
        TestHost.await(() -> RemoteConfigManager.getInstance().adsConfig.cooldownSeconds == 90);
        AdManager ads = AdManager.getInstance();
        // Idling the main looper lets the queued preloads complete before the test asks for ads.
        shadowOf(getMainLooper()).idle();
        return ads;
    }

    /** A later launch than the first (which skips its ad) that starts the ads layer again. */
    private static AdManager restart(long lastAdSecondsAgo) throws Exception {
        // With this flag set, the launch is not the first one, whose ad is skipped.
        PreferenceStore.putBoolean("skipedFirstAd", true);
        // A negative age keeps whatever lastAdTime is already stored. For example, 75 stores the
        // current time minus 75000 ms.
        if (lastAdSecondsAgo >= 0) {
            PreferenceStore.getPreferences().edit().putLong("lastAdTime", System.currentTimeMillis() - lastAdSecondsAgo * 1000).commit();
        }
        TestHost.newProcess();
        return start();
    }

    @Test
    public void interstitialRotatesThenFallsBack() throws Exception {
        AdManager ads = restart(-1);
        assertEquals(Set.of("admob", "unity"), ads.networkAdapters.keySet());
        AdConfig config = RemoteConfigManager.getInstance().adsConfig;
        // A cooldown of 0 lets the loop show one interstitial right after another.
        config.cooldownSeconds = 0;

        // The expected sources alternate between the two networks, first, second, then first
        // again.
        for (String network : new String[] {"admob", "unity", "admob"}) {
            assertTrue(ads.showInterstitial(activity));
            assertEquals(network + "-interstitial", ads.currentSource);
            shadowOf(getMainLooper()).idle(); // shown, dismissed, the next one loaded
            assertNull(ads.currentSource);
        }

        // no network of the rotation is there: the backup, else the first preloaded one that is ready
        config.interstitialRotation = new String[] {"vungle"};
        assertTrue(ads.showInterstitial(activity));
        assertEquals("unity-interstitial", ads.currentSource);
        shadowOf(getMainLooper()).idle();
        // With the backup network absent too, the first network that is ready is chosen.
        config.interstitialFallback = "vungle";
        assertTrue(ads.showInterstitial(activity));
        assertEquals("admob-interstitial", ads.currentSource);
        // a shown ad is spent until the next one loads
        assertFalse(((AdNetworkAdapter) ads.networkAdapters.get("admob")).isInterstitialReady());
        shadowOf(getMainLooper()).idle();
        // The test expects a refusal once the only preloading network has no adapter.
        config.preloadInterstitialNetworks = new String[] {"vungle"};
        assertFalse(ads.showInterstitial(activity));
    }

    @Test
    public void cooldownOutlivesRestartAndRotationGoesOn() throws Exception {
        AdManager ads = restart(-1);
        assertTrue(ads.showInterstitial(activity));
        shadowOf(getMainLooper()).idle();
        // The cooldown is still the fetched 90 s here, so a second show right after the first is
        // refused.
        assertFalse(ads.showInterstitial(activity));

        // A restart without a new time keeps the stored last-ad time, so the cooldown still holds.
        assertFalse(restart(-1).showInterstitial(activity));
        // ads_timeout is the fetched 90 s, not the default 60 s
        assertFalse(restart(75).showInterstitial(activity));
        // 91 s is past the 90 s cooldown. The ad then comes from the rotation's second network,
        // the one after the ad shown earlier.
        ads = restart(91);
        assertTrue(ads.showInterstitial(activity));
        assertEquals("unity-interstitial", ads.currentSource);
    }

    @Test
    public void firstLaunchAndPremiumUserSeeNoInterstitial() throws Exception {
        // start() alone leaves the skipped-first-ad flag unset, so this launch counts as the first
        // and gets no ad.
        assertFalse(start().showInterstitial(activity));

        AdManager ads = restart(-1);
        Purchase premium = new Purchase(List.of(activity.getString(R.string.iap_product_id_premium)), Purchase.PurchaseState.PURCHASED);
        // Response code 0 together with the premium product marks the user as premium before the
        // next ad request.
        BillingManager.instance.purchaseListener.onPurchasesUpdated(new BillingResult(0, "test purchase"), List.of(premium));
        assertFalse(ads.showInterstitial(activity));
        shadowOf(getMainLooper()).idle();
        // No ad starts later either, once the queued work has run.
        assertNull(ads.currentSource);
    }

    @Test
    public void rewardedVideoReportsItsReward() throws Exception {
        AdManager ads = restart(-1);
        boolean[] rewarded = {false};
        // The callback reports success only after the looper has run the video to its end.
        assertTrue(ads.showRewarded(activity, success -> rewarded[0] = success));
        assertEquals("admob-rewarded", ads.currentSource);
        shadowOf(getMainLooper()).idle();
        assertTrue(rewarded[0]);
        assertNull(ads.currentSource);
        // a video restarts the interstitial cooldown too
        assertFalse(ads.showInterstitial(activity));
    }
}
