/*
 * Subclass that adds nothing, so calls reach PreferenceStore's static methods under this name.
 */
package prefs;

/** The app's preferences store under another name: see prefs.PreferenceStore. */
public final class Preferences extends prefs.PreferenceStore {

    private Preferences() {
    }
}
