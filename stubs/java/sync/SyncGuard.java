// Stand-in for a library critical-section type under a shortened name: a section that reads one item.
package sync;

public interface SyncGuard {

    interface Section {
        Object getItem();
    }
}
