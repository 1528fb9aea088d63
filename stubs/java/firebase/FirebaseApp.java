// Stand-in for Firebase's FirebaseApp: the default app, whose component `d` hands out the remote config
// component. The real SDK gets its context from its init provider; here it is the application's.
package firebase;

import com.cynetro.ink.InkAplication;

import remoteconfig.RemoteConfigComponent;

public final class FirebaseApp {
    private static FirebaseApp instance;

    public final Components d = new Components();

    /**
     * Built on first call, whereas Firebase's getInstance throws IllegalStateException until
     * initializeApp has run.
     */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) instance = new FirebaseApp();
        return instance;
    }

    /** Checks that the app is not deleted; this one never is. */
    public void a() {
    }

    /** The app's components by type (only remote config here). */
    public static final class Components {
        private RemoteConfigComponent remoteConfig;

        public synchronized Object a(Class<?> type) {
            if (type != RemoteConfigComponent.class) return null;
            if (remoteConfig == null) remoteConfig = new RemoteConfigComponent(InkAplication.appContext);
            return remoteConfig;
        }
    }
}
