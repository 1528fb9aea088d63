// Stand-in for Firebase Remote Config's ConfigCacheClient: one config set, in memory and, when a file is
// given, in that file ({"configs": {...}, "fetch_time": millis}).
package configcache;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import configdata.ConfigSnapshot;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

public final class ConfigCacheClient {
    private final File file;
    private ConfigSnapshot snapshot;
    private boolean read;

    public ConfigCacheClient(File file) {
        this.file = file;
    }

    public synchronized ConfigSnapshot get() {
        if (!read) {
            read = true;
            if (file != null && file.exists()) {
                try {
                    JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                    snapshot = new ConfigSnapshot(json.getJSONObject("configs"), new Date(json.getLong("fetch_time")));
                } catch (IOException | JSONException e) {
                    Log.w("FirebaseRemoteConfig", "Could not read " + file, e);
                }
            }
        }
        return snapshot;
    }

    public Task<ConfigSnapshot> load() {
        return Tasks.forResult(get());
    }

    public synchronized Task<ConfigSnapshot> put(ConfigSnapshot snapshot) {
        // The snapshot goes into memory before the file is written, so a failed write still
        // changes what get returns; Firebase writes first, off the calling thread, and updates
        // memory only on success.
        this.snapshot = snapshot;
        read = true;
        if (file != null) {
            try {
                JSONObject json = new JSONObject().put("configs", snapshot.getConfigs())
                        .put("fetch_time", snapshot.getFetchTime().getTime());
                Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(snapshot);
    }
}
