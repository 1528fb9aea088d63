// Stand-in for the Facebook SDK's internal app events logger (InternalAppEventsLogger): logs the
// event locally; nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class k_2 {
    /**
     * Both arguments are ignored, whereas the Facebook SDK's logger uses them.
     */
    public k_2(Context context, String applicationId) {
    }

    /** Logs one event with its parameters. */
    public void d(Bundle parameters, String eventName) {
        Log.d("AppEvents", eventName + " " + parameters);
    }
}
