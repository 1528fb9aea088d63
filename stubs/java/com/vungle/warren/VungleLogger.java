// Stand-in for Vungle's VungleLogger: writes to the Android log.
package com.vungle.warren;

import android.util.Log;

public final class VungleLogger {
    private VungleLogger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
