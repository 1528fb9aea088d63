/*
 * Job that reads a serialized LoadRequest from its bundle and checks that the request's placement
 * is known to the request store. If so, it removes any pending entry for that request from the
 * client's b map and passes pending.a(0L) to m.
 */
package app.ink.jobs;

import android.os.Bundle;

import java.util.Collection;

import placement.LoadRequest;
import placement.RequestStore;

public final class RequestJobRunner implements Job {
    public static final int defaultResult;

    public final com.vungle.warren.c_2 vungleClient;

    public final RequestStore requestStore;

    static {
        defaultResult = 0;
    }

    public RequestJobRunner(com.vungle.warren.c_2 client, RequestStore requestStore) {
        this.vungleClient = client;
        this.requestStore = requestStore;
    }

    @Override
    public final int runJob(Bundle bundle, JobRunner jobCallback) {
        LoadRequest adRequest = (LoadRequest) bundle.getSerializable("request");
        Collection<String> requests = this.requestStore.getPlacementIds();
        // A missing request or unknown placement returns 1; a known placement returns 0 even when
        // no pending entry exists.
        if (adRequest != null && requests.contains(adRequest.placementId)) {
            com.vungle.warren.c_2 vungle = this.vungleClient;
            com.vungle.warren.c_2.f pending = (com.vungle.warren.c_2.f) vungle.b.remove(adRequest);
            if (pending != null) {
                vungle.m(pending.a(0L));
            }

            return 0;
        } else {
            return 1;
        }
    }
}
