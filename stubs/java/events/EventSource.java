// Stand-in for Firebase Crashlytics' BreadcrumbSource: takes listeners.
package events;

public interface EventSource {
    void addListener(EventListener listener);
}
