// Stand-in for Vungle's ad loader: keeps the pending load operations by request and "loads" one by
// logging it (no Vungle backend here).
package com.vungle.warren;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import placement.LoadRequest;

public final class c_2 {
    // Pending operations, by request.
    public final Map<LoadRequest, f> b = new ConcurrentHashMap<>();

    // Starts the operation.
    public void m(f operation) {
        Log.d("VungleAdLoader", "load " + operation.request.placementId + " after " + operation.delay + " ms");
    }

    // One load operation.
    public static final class f {
        public final LoadRequest request;
        public long delay;

        public f(LoadRequest request) {
            this.request = request;
        }

        // Sets the delay before loading and returns this operation.
        public f a(long delay) {
            this.delay = delay;
            return this;
        }
    }
}
