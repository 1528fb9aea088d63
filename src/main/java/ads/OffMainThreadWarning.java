/*
 * A Runnable that, every time it runs, writes one warning-level line to the Android log under the
 * tag "Ink".
 */
package ads;

import android.util.Log;

/**
 * Merged runnable. Kind 7 is posted by AdManager to the main thread when a network rotation runs
 * off it, and reports that on the main thread.
 */
public final class OffMainThreadWarning implements Runnable {
    public final int kind;

    public OffMainThreadWarning(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        Log.w("Ink", "ADS: ad network rotation ran off the main thread");
    }
}
