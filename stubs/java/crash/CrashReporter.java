// Stand-in for Firebase Crashlytics (FirebaseCrashlytics.getInstance().setCustomKey): logs only.
package crash;

import android.util.Log;

public final class CrashReporter {

    private static final CrashReporter instance = new CrashReporter();

    public final Core core = new Core();

    public static CrashReporter getInstance() {
        return instance;
    }

    public static final class Core {
        /**
         * Nothing is kept or sent; Crashlytics would attach the key to later crash reports.
         */
        public void setCustomKey(String key, String value) {
            Log.d("CrashReporter", key + " = " + value);
        }
    }
}
