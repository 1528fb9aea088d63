package app.catalog;

/** The app's preferences store under another name: see prefs.PreferenceStore. */
public final class AppPreferences extends prefs.PreferenceStore {

    private AppPreferences() {
    }
}
