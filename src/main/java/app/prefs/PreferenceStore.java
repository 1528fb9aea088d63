package app.prefs;

/** The app's preferences store under another name: see prefs.PreferenceStore. */
public final class PreferenceStore extends prefs.PreferenceStore {

    private PreferenceStore() {
    }
}
