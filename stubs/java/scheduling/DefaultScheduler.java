// Stand-in for datatransport's DefaultScheduler: its store and scheduler.
package scheduling;

import eventstore.EventStore;
import uploader.WorkScheduler;

/**
 * Only holds its parts; datatransport's DefaultScheduler also schedules and stores events.
 */
public class DefaultScheduler {
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;

    public DefaultScheduler(EventStore eventStore, WorkScheduler workScheduler) {
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }
}
