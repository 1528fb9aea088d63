// Stand-in for Firebase Crashlytics' AnalyticsDeferredProxy: the source in use (a placeholder until
// analytics is there, which it never is here) and the listeners added meanwhile.
package proxy;

import java.util.ArrayList;
import java.util.List;

import events.EventListener;
import events.EventSource;
import events.PlaceholderEventSource;

public final class EventSourceProxy {
    public EventSource source = new PlaceholderEventSource();
    public final List<EventListener> pendingListeners = new ArrayList<>();
}
