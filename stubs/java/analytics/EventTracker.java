// Stand-in for the Facebook app events logger under another name: see tracking.EventTracker.
package analytics;

public final class EventTracker extends tracking.EventTracker {

    private EventTracker() {
    }
}
