// Stand-in for datatransport's WorkInitializer: its store and scheduler.
package scheduling;

import eventstore.EventStore;
import uploader.WorkScheduler;

public class ContextScheduler {
    public final EventStore store;
    public final WorkScheduler scheduler;

    public ContextScheduler(EventStore store, WorkScheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
