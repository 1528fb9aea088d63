// Stand-in for the Facebook SDK's InstrumentData (a crash report read from its file): no report is
// read here, so cause and trace stay empty.
package instrument;

import java.io.File;

public final class CrashRecord {
    public final String fileName;
    public String cause;
    public String trace;

    public CrashRecord(String path) {
        this.fileName = new File(path).getName();
    }

    @Override
    public String toString() {
        // The values are joined unquoted, unlike the SDK's JSONObject output.
        return "{\"reason\":" + cause + ",\"callstack\":" + trace + "}";
    }
}
