// Stand-in for the Facebook app events logger under another name: see tracking.EventTracker.
package events;

public final class EventLogger extends tracking.EventTracker {

    private EventLogger() {
    }
}
