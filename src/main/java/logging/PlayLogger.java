/*
 * Tagged wrapper over android.util.Log that formats each message with String.format before writing
 * it at info or error level.
 */
package logging;

import android.util.Log;

import java.util.Locale;

/** Log lines of the copied Play review client, formatted with String.format. */
public final class PlayLogger {
    public final String tag;

    public PlayLogger(String tag) {
        this.tag = tag;
    }

    public void info(String format, Object... args) {
        // Locale.US keeps digits the same on every device locale; a format with too few arguments
        // throws before anything is logged.
        Log.i(tag, String.format(Locale.US, format, args));
    }

    public void error(String format, Object... args) {
        Log.e(tag, String.format(Locale.US, format, args));
    }
}
