// Stand-in for datatransport's Uploader: its store and scheduler.
package uploader;

import eventstore.EventStore;

public class Uploader {
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;
    public final EventStore clientHealthMetricsStore;

    public Uploader(EventStore eventStore, WorkScheduler workScheduler) {
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
        this.clientHealthMetricsStore = eventStore;
    }
}
