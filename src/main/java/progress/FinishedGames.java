/*
 * Lazily created singleton holding a mutable list of finished level names, copied once from the
 * stored set when it is created.
 */
package progress;

import java.util.ArrayList;
import java.util.List;

import prefs.PreferenceStore;

/** The names of finished levels, kept in the "finishedGamesList" preference. */
public final class FinishedGames {

    private static FinishedGames instance;

    /**
     * The order follows the set's iteration, and later preference writes are not reflected in this
     * list.
     */
    public final List<String> names = new ArrayList<>(PreferenceStore.getStringSet("finishedGamesList"));

    private FinishedGames() {
    }

    public static synchronized FinishedGames getInstance() {
        if (instance == null) {
            instance = new FinishedGames();
        }
        return instance;
    }
}
