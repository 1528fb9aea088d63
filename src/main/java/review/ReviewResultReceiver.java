/*
 * ResultReceiver that completes its task with a null result, whatever code or data arrives.
 */
package review;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import tasks.TaskSource;

/** Told by the review dialog when the flow ends, whatever the user did: the task completes. */
public final class ReviewResultReceiver extends ResultReceiver {
    public final ReviewServiceClient client;
    public final TaskSource source;

    public ReviewResultReceiver(ReviewServiceClient client, TaskSource source) {
        // Results are delivered on the main thread through a Handler on the main looper.
        super(new Handler(Looper.getMainLooper()));
        this.client = client;
        this.source = source;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // resultCode and resultData are not checked, so a flow the user dismisses also completes
        // successfully.
        source.setResult(null);
    }
}
