// Stand-in for Firebase Analytics under another name: see analytics.Analytics.
package analytics;

public final class AnalyticsLogger extends Analytics {

    private AnalyticsLogger() {
    }
}
