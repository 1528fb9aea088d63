// Stand-in for datatransport's EventStore (and its client-health metrics store): keeps events in
// memory, uploads nothing.
package eventstore;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import persistence.AutoValue_PersistedEvent;
import runtime.EventInternal;
import runtime.TransportContext;

public class EventStore {
    private final List<AutoValue_PersistedEvent> events = new ArrayList<>();
    private long nextId = 1;

    public synchronized void persist(TransportContext transportContext, EventInternal event) {
        events.add(new AutoValue_PersistedEvent(nextId++, transportContext, event));
    }

    public synchronized Iterable<AutoValue_PersistedEvent> loadBatch(TransportContext transportContext) {
        List<AutoValue_PersistedEvent> batch = new ArrayList<>();
        for (AutoValue_PersistedEvent event : events) {
            if (event.transportContext == transportContext) {
                batch.add(event);
            }
        }
        return batch;
    }

    public synchronized void recordSuccess(Iterable events) {
        for (Object event : events) {
            this.events.remove(event);
        }
    }

    public synchronized Iterable<TransportContext> activeContexts() {
        Set<TransportContext> contexts = new LinkedHashSet<>();
        for (AutoValue_PersistedEvent event : events) {
            contexts.add(event.transportContext);
        }
        return contexts;
    }

    /** Nothing expires in memory: no event is removed. */
    public synchronized Object prune() {
        return 0;
    }

    /**
     * The body is empty here, while datatransport's ClientHealthMetricsStore clears its recorded
     * dropped-event counts.
     */
    public void resetClientMetrics() {
    }
}
