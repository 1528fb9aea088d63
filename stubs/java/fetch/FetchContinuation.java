// Stand-in for Firebase Remote Config's fetch step: unless the last fetch is younger than the minimum
// interval, it GETs the handler's url (a flat JSON object of key/values), puts the values in the fetched
// cache and records the fetch time. Any failure fails the task, so the current values stay.
package fetch;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.a_2;

import configcache.ConfigContainer;
import configdata.ConfigSnapshot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public final class FetchContinuation implements Continuation<ConfigSnapshot, Task<a_2.a_3>> {
    public final a_2 fetchHandler;
    public final long minimumFetchInterval;

    public FetchContinuation(a_2 fetchHandler, long minimumFetchInterval) {
        this.fetchHandler = fetchHandler;
        this.minimumFetchInterval = minimumFetchInterval;
    }

    @Override
    public Task<a_2.a_3> then(Task<ConfigSnapshot> cachedFetch) {
        long now = System.currentTimeMillis();
        long lastFetch = fetchHandler.h.a.getLong("last_fetch_time_in_millis", -1L);
        if (cachedFetch.isSuccessful() && lastFetch >= 0 && now < lastFetch + minimumFetchInterval * 1000L) {
            return Tasks.forResult(new a_2.a_3(a_2.a_3.LOCAL_STORAGE_USED, null));
        }
        try {
            // This is a plain GET of the handler's url for a flat JSON object, while the Remote
            // Config SDK POSTs installation data to the Firebase backend and reads entries,
            // template version and personalization from the reply.
            HttpURLConnection connection = (HttpURLConnection) new URL(fetchHandler.url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " from " + fetchHandler.url);
                }
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            ConfigContainer fetched = new ConfigContainer(new JSONObject(body.toString(StandardCharsets.UTF_8.name())),
                    new Date(now), new JSONArray(), new JSONObject());
            Task<ConfigSnapshot> stored = fetchHandler.f.put(fetched);
            if (!stored.isSuccessful()) return Tasks.forException(stored.getException());
            fetchHandler.h.a.edit().putLong("last_fetch_time_in_millis", now).commit();
            return Tasks.forResult(new a_2.a_3(a_2.a_3.FETCHED, fetched));
        } catch (IOException | JSONException e) {
            // The raw IOException or JSONException fails the task, where the SDK reports a
            // FirebaseRemoteConfigClientException or FirebaseRemoteConfigServerException.
            return Tasks.forException(e);
        }
    }
}
