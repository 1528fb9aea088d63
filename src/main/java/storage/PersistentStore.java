/*
 * Adds static set helpers that pass straight to the inherited string-set calls, plus a static
 * field for the unlocked drawings. The private constructor keeps the class from being
 * instantiated.
 */
package storage;

import java.util.Set;

/**
 * The app's preferences store under another name (see prefs.PreferenceStore), with its cached set
 * of unlocked drawings.
 */
public final class PersistentStore extends prefs.PreferenceStore {
    public static Set<String> unlockedDrawings;

    private PersistentStore() {
    }

    public static Set<String> loadSet(String key) {
        return getStringSet(key);
    }

    public static void saveSet(String key, Set<String> values) {
        putStringSet(key, values);
    }
}
