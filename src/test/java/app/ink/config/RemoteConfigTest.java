/*
 * Checks how RemoteConfigManager uses Firebase Remote Config at start: defaults hold first, server
 * values take over once a fetch is activated, and defaults survive when the server cannot be
 * reached. Each test runs in a fresh process from TestHost with the local CDN serving. The
 * firebase helper reaches the instance the manager will use so its fetch URL or stored last-fetch
 * time can be changed. That change must happen before RemoteConfigManager.getInstance() starts the
 * fetch. fetchEnded reads the outcome from the messages logged under the "Ink" tag.
 */
package app.ink.config;

import static org.junit.Assert.assertEquals;

import app.download.DownloadManager;

import com.cynetro.ink.TestHost;

import firebase.FirebaseApp;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import remoteconfig.FirebaseRemoteConfig;
import remoteconfig.RemoteConfigComponent;

/** Issue 3 job 4: remote config as the app starts it (InkAplication is up; the main menu asks for the manager). */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * No server answers at this address, so a fetch pointed at it ends in failure.
     */
    private static final String NOBODY = "http://127.0.0.1:9/remote_config.json";

    @Before
    public void setUp() throws Exception {
        TestHost.startCdn();
        TestHost.newProcess();
    }

    /** The instance RemoteConfigManager is about to use, to take its server away before it starts. */
    private static FirebaseRemoteConfig firebase() {
        // Looks the component up in the default app's registry, so the returned instance is the
        // one the manager's start will use.
        return ((RemoteConfigComponent) FirebaseApp.getInstance().d.a(RemoteConfigComponent.class)).c();
    }

    /** What RemoteFetchListener heard of the start's fetch (it logs either way). */
    private static String fetchEnded() throws InterruptedException {
        // The fetch finishes asynchronously, so this waits until a message appears, and only the
        // first is returned.
        TestHost.await(() -> !heard().isEmpty());
        return heard().get(0);
    }

    private static List<String> heard() {
        // Only "Ink" messages starting with "Remote Config params" count, which covers both the
        // success and the failure lines.
        return ShadowLog.getLogsForTag("Ink").stream().map(log -> log.msg).filter(msg -> msg.startsWith("Remote Config params")).toList();
    }

    @Test
    public void startFetchesAndActivatesServerValues() throws Exception {
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        // the defaults hold until the fetch is activated
        assertEquals(60, config.adsConfig.cooldownSeconds);
        assertEquals(3, config.rateLevel);

        // Server values arrive asynchronously. A cooldown of 90 shows activation, after which
        // rateLevel is 4 and DownloadManager uses the fetched CDN root.
        TestHost.await(() -> config.adsConfig.cooldownSeconds == 90);
        assertEquals(4, config.rateLevel);
        DownloadManager downloads = DownloadManager.getInstance();
        assertEquals("http://127.0.0.1:8731/", downloads.cdnRoot);
        assertEquals("http://127.0.0.1:8731/data.txt.zip", downloads.configDownload.url);
    }

    @Test
    public void unreachableServerKeepsDefaults() throws Exception {
        // Redirected before getInstance, so the start's only fetch fails.
        firebase().fetchHandler.url = NOBODY;
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        assertEquals("Remote Config params: Fetch failed ", fetchEnded());

        assertEquals(60, config.adsConfig.cooldownSeconds);
        assertEquals(3, config.rateLevel);
        // The ad network list also keeps its default value.
        assertEquals("admob,unity", config.firebaseConfig.getString("ad_network_list"));
    }

    /** A later start with the server gone, its last fetch that many minutes ago: what the listener heard. */
    private static String restartWithServerGone(int minutesSinceFetch) throws Exception {
        // ShadowLog is cleared after the new process, so fetchEnded sees this start's message and
        // not the previous one.
        TestHost.newProcess();
        ShadowLog.clear();
        FirebaseRemoteConfig firebase = firebase();
        firebase.fetchHandler.url = NOBODY;
        // Back-dates the stored fetch time. The 60_000L factor keeps the millisecond arithmetic in
        // long.
        firebase.fetchHandler.h.a.edit().putLong("last_fetch_time_in_millis", System.currentTimeMillis() - minutesSinceFetch * 60_000L).commit();
        RemoteConfigManager.getInstance();
        return fetchEnded();
    }

    /** A later start asks the server again only once 780 s have passed since the last fetch. */
    @Test
    public void laterStartFetchesOnlyAfter780s() throws Exception {
        RemoteConfigManager first = RemoteConfigManager.getInstance();
        TestHost.await(() -> first.adsConfig.cooldownSeconds == 90);

        // 12 minutes is 720 s, under 780, so stored values serve without contacting the server. 14
        // minutes is 840 s, so a fetch is tried and fails.
        assertEquals("Remote Config params updated: false", restartWithServerGone(12)); // stored values, nothing new
        assertEquals("Remote Config params: Fetch failed ", restartWithServerGone(14));
        // the activated values outlive the restarts
        assertEquals(90, RemoteConfigManager.getInstance().adsConfig.cooldownSeconds);
    }
}
