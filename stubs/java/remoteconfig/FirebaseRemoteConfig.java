// Stand-in for Firebase Remote Config's FirebaseRemoteConfig, a small working replacement: values come from
// the activated cache, else from the defaults (res/xml/remote_config_defaults.xml, put by the caller). The
// fetch handler reads key/values from the server named by R.string.remote_config_url; the fetched and
// activated values are kept in files under the app's files dir, the fetch settings in preferences.
package remoteconfig;

import android.content.Context;

import com.cynetro.repaint.R;
import com.google.firebase.remoteconfig.internal.a_2;

import configcache.ConfigCacheClient;
import configclient.RemoteConfigClient;
import configdata.ConfigSnapshot;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseRemoteConfig extends RemoteConfigClient {
    public final Context context;
    public final ConfigCacheClient defaultConfigsCache = new ConfigCacheClient(null);
    public final a_2 fetchHandler;

    public FirebaseRemoteConfig(Context context) {
        this(context, Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "remote-config");
            thread.setDaemon(true);
            return thread;
        }));
    }

    private FirebaseRemoteConfig(Context context, Executor executor) {
        super(executor,
                new ConfigCacheClient(new File(context.getFilesDir(), "frc_fetch.json")),
                new ConfigCacheClient(new File(context.getFilesDir(), "frc_activate.json")));
        this.context = context;
        this.fetchHandler = new a_2(executor, fetchedCache,
                context.getSharedPreferences("frc_settings", Context.MODE_PRIVATE),
                context.getString(R.string.remote_config_url));
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            // An active value that does not parse gives 0, with no fallback to the default as
            // Remote Config's getLong has: active "abc" with default "5" gives 0.
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim();
        // Only "true" in any case and "1" count; Remote Config also takes yes, y, on and t.
        return value.equalsIgnoreCase("true") || value.equals("1");
    }

    private String value(String key) {
        for (ConfigSnapshot snapshot : new ConfigSnapshot[] {activatedCache.get(), defaultConfigsCache.get()}) {
            if (snapshot != null && snapshot.getConfigs().has(key)) return snapshot.getConfigs().optString(key);
        }
        return null;
    }
}
