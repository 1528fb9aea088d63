/*
 * Entry i of timestamps belongs to entry i of events, so both lists must always grow together.
 */
package timing;

import java.util.ArrayList;
import java.util.List;

/** Parallel lists of event times (elapsedRealtime) and event names. */
public final class EventTimeline {
    public final List timestamps = new ArrayList();
    public final List events = new ArrayList();
}
