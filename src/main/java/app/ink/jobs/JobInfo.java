/*
 * Mutable description of a job to schedule, defaulting to priority 2, network type 1 and no flags.
 * copy returns a shallow clone, so the copy shares the original's extras Bundle.
 */
package app.ink.jobs;

import android.os.Bundle;
import android.util.Log;

public final class JobInfo implements Cloneable {
    public long endMs;
    public Bundle extras = new Bundle();
    public int networkType = 1;
    public boolean requireCharging;
    public long startMs;
    public final String tag;
    public long timeoutMs;
    public int priority = 2;
    public int flags = 0;

    public JobInfo(String jobTag) {
        this.tag = jobTag;
    }

    public final JobInfo copy() {
        try {
            return (JobInfo) this.clone();
        } catch (CloneNotSupportedException e) {
            Log.e("JobInfo", Log.getStackTraceString(e));
            return null;
        }
    }
}
