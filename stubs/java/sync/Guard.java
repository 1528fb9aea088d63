// Stand-in for datatransport's SynchronizationGuard under another name: only its section type is used.
package sync;

public interface Guard {

    interface Section {
        Object onRun();
    }
}
