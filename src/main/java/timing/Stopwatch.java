/*
 * elapsedMillis subtracts startTime from SystemClock.elapsedRealtime, which wall-clock changes do
 * not move. It returns 0 until start is called. For example, startTime 5000 and a current value of
 * 8000 give 3000.
 */
package timing;

import android.os.SystemClock;

/**
 * Elapsed-time stopwatch: the play time of the rewarded-hints button, the time since the server
 * time was fetched. The caller sets startTime, then start().
 */
public final class Stopwatch {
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
