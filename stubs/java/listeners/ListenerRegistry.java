// Stand-in for a library listener registry under a shortened name: only its listener type is used.
package listeners;

public interface ListenerRegistry {

    interface Listener {
    }
}
