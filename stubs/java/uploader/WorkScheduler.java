// Stand-in for datatransport's WorkScheduler: an upload is never scheduled here, only logged.
package uploader;

import android.util.Log;

import runtime.TransportContext;

public class WorkScheduler {

    public void schedule(TransportContext transportContext, int attemptNumber) {
        Log.d("WorkScheduler", "upload to " + transportContext.getBackendName() + " not scheduled (attempt "
                + attemptNumber + ")");
    }
}
