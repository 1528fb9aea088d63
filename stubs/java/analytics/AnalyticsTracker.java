// Stand-in for Firebase Analytics under another name: see analytics.Analytics.
package analytics;

public final class AnalyticsTracker extends Analytics {

    AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return (AnalyticsTracker) Analytics.getInstance();
    }
}
