// Stand-in for Firebase Remote Config's FirebaseRemoteConfig under the name CallbackHandler casts to: the
// executor and the fetched and activated caches. remoteconfig.FirebaseRemoteConfig is this class.
package configclient;

import configcache.ConfigCacheClient;

import java.util.concurrent.Executor;

public abstract class RemoteConfigClient {
    public final Executor executor;
    public final ConfigCacheClient fetchedCache;
    public final ConfigCacheClient activatedCache;

    protected RemoteConfigClient(Executor executor, ConfigCacheClient fetchedCache, ConfigCacheClient activatedCache) {
        this.executor = executor;
        this.fetchedCache = fetchedCache;
        this.activatedCache = activatedCache;
    }
}
