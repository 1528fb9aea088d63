// Stand-in for Firebase Crashlytics' Logger: writes to the Android log.
package support;

import android.util.Log;

public final class LogSink {
    public static final LogSink instance = new LogSink();

    public void info(String message) {
        Log.i("FirebaseCrashlytics", message);
    }

    public void warn(String message, Throwable error) {
        Log.w("FirebaseCrashlytics", message, error);
    }
}
