// Stand-in for Firebase Analytics (logEvent(name, params)): logs only, no upload. It also keeps the
// app's lists of started, finished and opened levels, read from and written to the preferences.
package analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Set;

import prefs.PreferenceStore;

import progress.FinishedGames;

public class Analytics {

    private static Analytics instance;

    public final Set<String> startedGames = PreferenceStore.getStringSet("startedGamesList");
    /** The same list the catalog keeps finished levels in, stored under the same key. */
    public final List<String> finishedGames = FinishedGames.getInstance().names;
    public final Set<String> openedGames = PreferenceStore.getStringSet("openedGamesList");

    protected Analytics() {
    }

    /** One instance for all the names; it is built as the most derived name callers keep it as. */
    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Only writes to the debug log, whereas Firebase Analytics' logEvent records the event for
     * upload.
     */
    public static void logEvent(Bundle params, String name) {
        Log.d("Analytics", name + " " + params);
    }

    public static void logEvent(String name) {
        Log.d("Analytics", name);
    }

    public static void logEventName(String name) {
        logEvent(name);
    }

    public static void logBundleEvent(Bundle params, String name) {
        logEvent(params, name);
    }
}
