// Stand-in for datatransport's TransportContext: the backend an event goes to.
package runtime;

/**
 * Compared by identity, with no equals, unlike datatransport's value class.
 */
public class TransportContext {
    private final String backendName;
    private final int priority;
    private final byte[] extras;

    public TransportContext(String backendName, int priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public String getBackendName() {
        return backendName;
    }

    public int getPriority() {
        return priority;
    }

    public byte[] getExtras() {
        return extras;
    }
}
