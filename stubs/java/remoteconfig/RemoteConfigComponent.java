// Stand-in for Firebase Remote Config's RemoteConfigComponent: makes the default FirebaseRemoteConfig once.
package remoteconfig;

import android.content.Context;

public final class RemoteConfigComponent {
    private final Context context;
    private FirebaseRemoteConfig defaultConfig;

    public RemoteConfigComponent(Context context) {
        this.context = context;
    }

    /** The default instance. */
    public synchronized FirebaseRemoteConfig c() {
        if (defaultConfig == null) defaultConfig = new FirebaseRemoteConfig(context);
        return defaultConfig;
    }
}
