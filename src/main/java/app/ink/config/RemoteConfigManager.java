/*
 * Lazily created singleton that holds the app's remote configuration. Its constructor reads the
 * saved win counters, obtains the remote config instance and applies fetch settings. It then
 * stores the key/value defaults parsed from a bundled XML resource, reads current values once
 * through loadAdsConfig, and starts a fetch whose outcome goes to RemoteFetchListener. That
 * listener calls loadAdsConfig again on success, so adsConfig, rateLevel and the download manager
 * fields hold default or cached values until a fetch succeeds.
 */
package app.ink.config;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.applovin.exoplayer2.d.w_2;
import com.google.android.gms.tasks.Tasks;
import com.cynetro.repaint.R;

import ads.AdConfig;

import app.ui.bindings.CallbackHandler;

import configcache.ConfigContainer;

import app.download.DownloadManager;

import fetch.FetchContinuation;

import firebase.FirebaseApp;

import prefs.PreferenceStore;

import remoteconfig.ConfigCallable;
import remoteconfig.FirebaseRemoteConfig;
import remoteconfig.FirebaseRemoteConfigSettings;
import remoteconfig.RemoteConfigComponent;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RemoteConfigManager {
    /**
     * Guards first construction in getInstance.
     */
    public static final Object lock = new Object();

    /**
     * Volatile, so the unlocked read in getInstance sees a fully constructed object published by
     * another thread.
     */
    public static volatile RemoteConfigManager instance;

    public final FirebaseRemoteConfig firebaseConfig;

    /**
     * Replaced as a whole on each loadAdsConfig call.
     */
    public AdConfig adsConfig;

    public int wonGames = 0;

    public int wonGamesSinceLastRate = 0;

    public int rateLevel;

    public RemoteConfigManager() {
        wonGames = PreferenceStore.getInt(0, "wonGames");
        wonGamesSinceLastRate = PreferenceStore.getInt(0, "wonGamesSinceLastRate");
        FirebaseApp firebaseApp = FirebaseApp.getInstance();
        firebaseApp.a();
        this.firebaseConfig = ((RemoteConfigComponent) firebaseApp.d.a(RemoteConfigComponent.class)).c();
        FirebaseRemoteConfigSettings.Builder remoteConfigSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        remoteConfigSettingsBuilder.a = 780L;
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings(remoteConfigSettingsBuilder);
        // The settings call runs on the config executor, and its task is not awaited before the
        // defaults are parsed.
        Tasks.call(firebaseConfig.executor, new ConfigCallable(0, firebaseConfig, remoteConfigSettings));

        // Read the key/value entries of the bundled defaults XML.
        Context context = firebaseConfig.context;
        // Duplicate keys keep the later value, since HashMap.put overwrites.
        HashMap<String, String> firebaseRemoteConfigDefaults = new HashMap<>();
        XmlResourceParser xml = null;
        try {
            Resources resources = context.getResources();
            // With no resources the defaults map stays empty, and an empty defaults container is
            // still stored below.
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                xml = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xml.getEventType();
                String currentTag = null;
                String key = null;
                String value = null;
                // Pull loop: a start tag records the tag name, text inside key or value is
                // captured, and the closing entry tag commits the pair, so an entry holding key k
                // and value v adds k mapped to v.
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        currentTag = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // Key and value are cleared after every entry, so a missing tag in the
                        // next entry is caught rather than reusing the previous one.
                        if (xml.getName().equals("entry")) {
                            if (key != null && value != null) {
                                firebaseRemoteConfigDefaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        // Clearing the tag on any end tag keeps whitespace text between elements
                        // from being read as a key or value.
                        currentTag = null;
                    } else if (eventType == XmlPullParser.TEXT && currentTag != null) {
                        switch (currentTag) {
                            case "key":
                                key = xml.getText();
                                break;
                            case "value":
                                value = xml.getText();
                                break;
                            default:
                                Log.w("FirebaseRemoteConfig",
                                        "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Entries read before the error stay in the map and are still stored as defaults.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        } finally {
            // the parser holds the resource block until closed
            if (xml != null) {
                xml.close();
            }
        }

        ConfigContainer defaultsContainer = null;
        try {
            // The map becomes a JSON object stored with the defaults fetch time and an empty JSON
            // array and object as the remaining arguments; if this throws, no defaults are stored.
            defaultsContainer = new ConfigContainer(new JSONObject(firebaseRemoteConfigDefaults),
                    ConfigContainer.DEFAULTS_FETCH_TIME, new JSONArray(), new JSONObject());
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            Tasks.forResult(null);
        }
        if (defaultsContainer != null) {
            firebaseConfig.defaultConfigsCache.put(defaultsContainer).onSuccessTask(new w_2(12));
        }

        // Values are read now so callers have a config before any fetch finishes; a successful
        // fetch triggers a second read.
        loadAdsConfig();
        FirebaseRemoteConfig firebaseRemoteConfig = this.firebaseConfig;
        com.google.firebase.remoteconfig.internal.a_2 fetchHandler = firebaseRemoteConfig.fetchHandler;
        // The minimum fetch interval comes from saved settings, falling back to the a_2.j constant
        // when none is saved.
        long minimumFetchInterval = fetchHandler.h.a.getLong("minimum_fetch_interval_in_seconds",
                com.google.firebase.remoteconfig.internal.a_2.j);
        // The chain loads stored state, continues with FetchContinuation on fetchHandler.c, runs
        // two more success steps, and hands the final outcome, success or failure, to
        // RemoteFetchListener.
        fetchHandler.f.load().continueWithTask(fetchHandler.c, new FetchContinuation(fetchHandler, minimumFetchInterval))
                .onSuccessTask(new EmptyResultContinuation(18))
                .onSuccessTask(firebaseRemoteConfig.executor, new CallbackHandler(firebaseRemoteConfig, 6))
                .addOnCompleteListener(new RemoteFetchListener(this));
    }

    /**
     * Builds a new AdConfig and assigns it at the end, so readers never see a half-filled one.
     * Lists are lower-cased and comma-split: "AdMob, Unity" becomes ["admob", "unity"]. An empty
     * string gives one empty element. This also updates the DownloadManager singleton.
     */
    public final void loadAdsConfig() {
        AdConfig adConfig = new AdConfig();
        DownloadManager dm = DownloadManager.getInstance();
        dm.cdnRoot = firebaseConfig.getString("cdn_root");
        // No separator is added, so cdn_root must end with a slash: "files/" gives
        // "files/data.txt.zip".
        dm.configDownload.url = dm.cdnRoot + "data.txt.zip";
        // Long values are narrowed with an int cast, so numbers outside int range wrap.
        dm.packPrefetchCount = (int) firebaseConfig.getLong("n_packs");
        adConfig.cooldownSeconds = (int) firebaseConfig.getLong("ads_timeout");
        adConfig.preloadInterstitialNetworks = firebaseConfig.getString("preload_interstitial_ad_networks").toLowerCase().trim().split("\\s*,\\s*");
        adConfig.interstitialRotation = firebaseConfig.getString("ad_network_list").toLowerCase().trim().split("\\s*,\\s*");
        // Fallback entries are single names: lower-cased and trimmed but not split.
        adConfig.interstitialFallback = firebaseConfig.getString("ad_network_backup").toLowerCase().trim();
        adConfig.preloadRewardedNetworks = firebaseConfig.getString("preload_rewarded_ad_networks").toLowerCase().trim().split("\\s*,\\s*");
        adConfig.rewardedRotation = firebaseConfig.getString("rewarded_ad_network_list").toLowerCase().trim().split("\\s*,\\s*");
        adConfig.rewardedFallback = firebaseConfig.getString("rewarded_ad_network_backup").toLowerCase().trim();
        this.rateLevel = (int) firebaseConfig.getLong("rate_level");
        this.adsConfig = adConfig;
        Log.d("Ink", "ads_timout set to " + adConfig.cooldownSeconds);
    }

    /**
     * Double-checked locking: the fast path skips the lock once the instance is set. The second
     * null check inside the lock stops two threads that both saw null from each constructing one.
     */
    public static RemoteConfigManager getInstance() {
        if (instance != null)
            return instance;
        synchronized (lock) {
            if (instance == null)
                instance = new RemoteConfigManager();
            return instance;
        }
    }
}
