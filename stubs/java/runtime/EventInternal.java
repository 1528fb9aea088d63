// Stand-in for datatransport's EventInternal: one event as stored.
package runtime;

import java.util.Map;

/**
 * Nothing here sets these fields, so the getters give null or 0; datatransport's builder rejects
 * such an event.
 */
public class EventInternal {
    protected String transportName;
    protected EncodedPayload encodedPayload;
    protected long eventMillis;
    protected long uptimeMillis;
    protected Integer code;
    protected Map<String, String> autoMetadata;

    public String getTransportName() {
        return transportName;
    }

    public EncodedPayload getEncodedPayload() {
        return encodedPayload;
    }

    public long getEventMillis() {
        return eventMillis;
    }

    public long getUptimeMillis() {
        return uptimeMillis;
    }

    public Integer getCode() {
        return code;
    }

    public Map<String, String> getAutoMetadata() {
        return autoMetadata;
    }
}
