// Stand-in for Firebase Crashlytics' BreadcrumbHandler: no member is called.
package events;

public interface EventListener {
}
