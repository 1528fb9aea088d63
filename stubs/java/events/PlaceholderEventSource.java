// Stand-in for Firebase Crashlytics' DisabledBreadcrumbSource: a source that never reports, so a
// listener added to it is dropped.
package events;

public final class PlaceholderEventSource implements EventSource {

    @Override
    public void addListener(EventListener listener) {
    }
}
