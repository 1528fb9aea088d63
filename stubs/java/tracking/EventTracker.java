// Stand-in for the Facebook app events logger (logEvent(name), logEvent(name, params)): logs only,
// no upload.
package tracking;

import android.os.Bundle;
import android.util.Log;

public class EventTracker {

    private static final EventTracker instance = new EventTracker();

    protected EventTracker() {
    }

    public static EventTracker getInstance() {
        return instance;
    }

    public static void track(String name) {
        Log.d("EventTracker", name);
    }

    public static void log(String name) {
        track(name);
    }

    public static void log(String name, Bundle params) {
        Log.d("EventTracker", name + " " + params);
    }
}
