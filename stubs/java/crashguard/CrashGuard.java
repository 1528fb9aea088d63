// Stand-in for the Facebook SDK's CrashShieldHandler: an owner whose code threw is marked and its
// guarded code is skipped from then on; the throwable is logged.
package crashguard;

import android.util.Log;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class CrashGuard {
    private static final Set<Object> crashed = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap<>()));

    public static boolean hasCrashed(Object owner) {
        return crashed.contains(owner);
    }

    public static boolean isDisabled(Object owner) {
        return hasCrashed(owner);
    }

    public static void handleThrowable(Object owner, Throwable error) {
        crashed.add(owner);
        Log.w("CrashGuard", "disabled " + owner, error);
    }
}
