package timing;

import android.os.SystemClock;

/** Play-time stopwatch for the rewarded-hints button. The caller sets startTime, then start(). */
public final class PlayTimer {
    public long startTime;
    /** A start time kept over a pause (a Long), or null. */
    public Object savedTime;
    public boolean running;

    public void start() {
        running = true;
    }

    public long elapsedMillis() {
        return running ? SystemClock.elapsedRealtime() - startTime : 0L;
    }
}
