// Stand-in for Firebase Crashlytics' report-to-bytes transform: no member is called.
package transform;

public final class ReportTransform {
}
