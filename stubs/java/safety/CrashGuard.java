// Stand-in for the Facebook SDK's crash shield: nothing is disabled; a caught error is logged.
package safety;

import android.util.Log;

public final class CrashGuard {
    public static boolean isDisabled(Class owner) {
        // Never true; the SDK turns off a class after its crash.
        return false;
    }

    public static void handle(Class owner, Throwable throwable) {
        Log.w("CrashGuard", owner.getName(), throwable);
    }
}
