/*
 * Switches the nav host between top-level destinations and tells listeners about each switch.
 * navigate asks the host to show the destination, replaces the back stack with that single entry,
 * then notifies each listener in order. After navigate, the back stack therefore holds exactly one
 * entry.
 */
package navigation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.collections.ArrayDeque;

/**
 * The navigation controller of the main menu's nav host. The bottom navigation has only top-level
 * destinations, so the back stack holds the one destination shown.
 */
public final class NavController {
    /** Told of every destination shown; may remove itself while being told. */
    public interface OnDestinationChangedListener {
        void onChanged(NavController controller, int destination);
    }

    public static final class Entry {
        public final int destination;

        public Entry(int destination) {
            this.destination = destination;
        }
    }

    /**
     * The list is copy-on-write, so a listener can remove itself during the loop without a
     * ConcurrentModificationException; the loop keeps iterating the old snapshot.
     */
    public final List<OnDestinationChangedListener> listeners = new CopyOnWriteArrayList<>();
    public final ArrayDeque<Entry> backStack = new ArrayDeque<>();
    public final NavHostFragment host;

    public NavController(NavHostFragment host) {
        this.host = host;
    }

    /** Shows destination (a menu item id); showing the one already on top does nothing. */
    public final void navigate(int destination) {
        // Repeating the top destination returns before showing or notifying, so no fragment is
        // recreated.
        if (!backStack.isEmpty() && backStack.last().destination == destination) {
            return;
        }
        host.show(destination);
        // The stack is cleared before adding, so last() is always the only entry.
        backStack.clear();
        backStack.addLast(new Entry(destination));
        for (OnDestinationChangedListener listener : listeners) {
            listener.onChanged(this, destination);
        }
    }
}
