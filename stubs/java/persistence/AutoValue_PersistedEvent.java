// Stand-in for datatransport's generated AutoValue_PersistedEvent: an event with its row id.
package persistence;

import runtime.EventInternal;
import runtime.TransportContext;

public final class AutoValue_PersistedEvent {
    public final long id;
    public final TransportContext transportContext;
    public final EventInternal event;

    public AutoValue_PersistedEvent(long id, TransportContext transportContext, EventInternal event) {
        this.id = id;
        this.transportContext = transportContext;
        this.event = event;
    }
}
