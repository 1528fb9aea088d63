// Stand-in for the Facebook SDK's InstrumentUtility: a report is logged, not written or uploaded.
package instrumentio;

import android.util.Log;

public final class ReportFiles {

    public static void write(String fileName, String content) {
        // Only logs, where the SDK's InstrumentUtility writes the report file.
        Log.d("InstrumentUtility", fileName + ": " + content);
    }
}
