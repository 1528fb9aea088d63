// Stand-in for the Facebook SDK's codeless event forwarder: only its instance is named here.
package events;

public final class EventForwarder {
    public static final EventForwarder INSTANCE = new EventForwarder();
}
