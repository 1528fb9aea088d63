// Stand-in for Firebase Crashlytics' CrashlyticsReportWithSessionId: a report id and its file.
package crashreports;

import java.io.File;

public final class ReportResult {
    private final String reportId;
    private final File file;

    public ReportResult(String reportId, File file) {
        this.reportId = reportId;
        this.file = file;
    }

    public String getReportId() {
        return reportId;
    }

    public File getFile() {
        return file;
    }
}
