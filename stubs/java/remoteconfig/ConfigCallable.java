// Stand-in for Firebase Remote Config's setConfigSettingsAsync task: kind 0 stores the settings' minimum fetch
// interval where the fetch handler reads it.
package remoteconfig;

import java.util.concurrent.Callable;

public final class ConfigCallable implements Callable<Void> {
    public final int kind;
    public final FirebaseRemoteConfig config;
    public final FirebaseRemoteConfigSettings settings;

    public ConfigCallable(int kind, FirebaseRemoteConfig config, FirebaseRemoteConfigSettings settings) {
        this.kind = kind;
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        // Stores only the interval, whatever kind is; Remote Config also saves the fetch timeout.
        config.fetchHandler.h.a.edit()
                .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalInSeconds).commit();
        return null;
    }
}
