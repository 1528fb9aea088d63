// Stand-in for datatransport's SynchronizationGuard: only its critical-section type is used.
package synchronization;

public interface SynchronizationGuard {

    interface CriticalSection {
        Object execute();
    }
}
