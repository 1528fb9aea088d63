// Stand-in for datatransport's LogEventDropped: only the reason that the callers record.
package metrics;

public final class LogEventDropped {

    public enum Reason {
        /**
         * The only reason here; datatransport's enum has more.
         */
        CACHE_FULL
    }
}
