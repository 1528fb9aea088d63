// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings: the minimum fetch interval (Builder.a,
// in seconds).
package remoteconfig;

import com.google.firebase.remoteconfig.internal.a_2;

public final class FirebaseRemoteConfigSettings {
    public final long minimumFetchIntervalInSeconds;

    public FirebaseRemoteConfigSettings(Builder builder) {
        this.minimumFetchIntervalInSeconds = builder.a;
    }

    public static final class Builder {
        public long a = a_2.j;
    }
}
