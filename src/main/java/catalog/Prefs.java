/*
 * Subclass of PreferenceStore with a private constructor, so it cannot be created from outside.
 */
package catalog;

/** The app's preferences store under another name: see prefs.PreferenceStore. */
public final class Prefs extends prefs.PreferenceStore {

    private Prefs() {
    }
}
