/*
 * Creates its single instance lazily; the synchronized getter keeps two threads from each creating
 * one.
 */
package stats;

/** Per-level statistics holder; GameViewModel only makes sure it exists. */
public final class LevelStats {
    private static LevelStats instance;

    public static synchronized LevelStats getInstance() {
        if (instance == null) {
            instance = new LevelStats();
        }
        return instance;
    }
}
