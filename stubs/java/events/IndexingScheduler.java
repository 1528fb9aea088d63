// Stand-in for the Facebook SDK's codeless view indexer: the timer that would upload view trees.
package events;

import java.util.Timer;
import java.util.TimerTask;

public final class IndexingScheduler {
    public static final String TAG = "ViewIndexer";
    public Timer timer;
    public TimerTask pendingTask;
}
