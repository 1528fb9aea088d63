package app.catalog;

/** The app's preferences store under another name: see prefs.PreferenceStore. */
public final class CatalogPrefs extends prefs.PreferenceStore {

    private CatalogPrefs() {
    }
}
