/*
 * Contract for one unit of work, given its input bundle and the runner executing it.
 */
package app.ink.jobs;

import android.os.Bundle;

/**
 * One kind of scheduled work. runJob returns 0 when done, 1 on failure, 2 to be run again.
 */
public interface Job {
    int runJob(Bundle bundle, JobRunner jobRunner);
}
