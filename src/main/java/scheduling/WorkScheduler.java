/*
 * Wraps WorkManager, starting it on demand, and enqueues batches of WorkTask requests. getInstance
 * initialises WorkManager once, with a default configuration and the application context, then
 * builds a new wrapper around the shared instance on every call.
 */
package scheduling;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import work.WorkTask;

/** The app's handle on androidx.work's WorkManager. */
public final class WorkScheduler {
    public final WorkManager workManager;
    public final TaskExecutor taskExecutor;

    private WorkScheduler(WorkManager workManager) {
        this.workManager = workManager;
        // The cast relies on WorkManagerImpl being the implementation that initialize creates.
        this.taskExecutor = ((WorkManagerImpl) workManager).getWorkTaskExecutor();
    }

    /**
     * WorkManager is started here on first use with the default configuration, since no
     * manifest provider starts it.
     */
    public static synchronized WorkScheduler getInstance(Context context) {
        if (!WorkManager.isInitialized()) {
            // The application context avoids holding an activity. The synchronized method keeps
            // two threads from both initialising, since a second initialize throws.
            WorkManager.initialize(context.getApplicationContext(), new Configuration.Builder().build());
        }
        return new WorkScheduler(WorkManager.getInstance(context));
    }

    public void enqueue(List<? extends WorkTask> tasks) {
        List<WorkRequest> requests = new ArrayList<>();
        for (WorkTask task : tasks) {
            // Each WorkTask contributes its prebuilt request, in list order, and all are enqueued
            // in one call.
            requests.add(task.request);
        }
        workManager.enqueue(requests);
    }
}
