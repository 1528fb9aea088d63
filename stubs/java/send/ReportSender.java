// Stand-in for Firebase Crashlytics' DataTransportCrashlyticsReportSender: nothing is sent.
package send;

import transform.ReportTransform;

public final class ReportSender {
    public static final ReportTransform TRANSFORM = new ReportTransform();
}
