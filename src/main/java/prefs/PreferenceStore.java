/*
 * Static access to the app's default SharedPreferences file, named after the package plus
 * "_preferences" and opened in private mode. Every write goes through edit().commit(), so it is
 * synchronous, and records its key in the in-process keys set. Reads go straight to the store,
 * except the legacy overrides, which are parsed once from JSON and cached until refresh or
 * resetOverrides.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.catalog.CatalogEntry;

import com.cynetro.ink.InkAplication;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one preferences store (the default SharedPreferences file). The other store names in
 * the tree (prefs.Preferences, catalog.Prefs) are thin aliases of it.
 */
public class PreferenceStore {

    /** Key of the "hide finished works" setting. */
    public static final String HIDE_FINISHED = "Hide Finished Works";

    /** Keys written through this store in this process. */
    public static final Set<String> keys = new HashSet<>();

    /** Legacy overrides read from the "overrides" key, cached until refresh or reset. */
    private static HashMap<String, String> overrides;

    protected PreferenceStore() {
    }

    public static SharedPreferences getPreferences() {
        Context context = InkAplication.appContext;
        // InkAplication.appContext must be set before first use; the name follows the
        // default-preferences file naming.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs() {
        return getPreferences();
    }

    /** Drops what is cached, so the next read comes from the store again (after a commit). */
    public static void refresh() {
        overrides = null;
    }

    /**
     * The default comes first, then the key, the reverse of SharedPreferences.getInt.
     */
    public static int getInt(int def, String key) {
        return getPreferences().getInt(key, def);
    }

    public static void putInt(int value, String key) {
        keys.add(key);
        // commit writes on the calling thread before returning, so the value is on disk when this
        // returns, at the cost of blocking.
        getPreferences().edit().putInt(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        keys.add(key);
        getPreferences().edit().putBoolean(key, value).commit();
    }

    /** A copy the caller may change; empty when nothing is stored. */
    public static Set<String> getStringSet(String key) {
        // A copy is returned because the set from getStringSet must not be changed by callers; a
        // missing key yields an empty set.
        return new HashSet<>(getPreferences().getStringSet(key, new HashSet<>()));
    }

    public static void putStringSet(String key, Collection<String> values) {
        keys.add(key);
        // Copying the values into a new set means later changes to the caller's collection don't
        // reach the store, and duplicates collapse.
        getPreferences().edit().putStringSet(key, new HashSet<>(values)).commit();
    }

    /** Lists of names are stored as string sets, the form putStringSet writes for the same keys. */
    public static void putList(String key, Collection<String> values) {
        // Order and duplicates are lost: ["a","b","a"] is stored as the set {a, b}.
        putStringSet(key, values);
    }

    public static boolean isFinishedHidden() {
        // When the setting is absent, finished works are shown.
        return getPreferences().getBoolean(HIDE_FINISHED, false);
    }

    /** A level unlocked one at a time (rewarded ad) is listed under "UnlockedDrawingsList". */
    public static boolean isUnlocked(CatalogEntry entry) {
        // Reads the stored set on every call; entry.name must match the stored name exactly.
        return getStringSet("UnlockedDrawingsList").contains(entry.name);
    }

    /** Level overrides kept by older versions as JSON under the "overrides" key. */
    public static HashMap getOverrides() {
        if (overrides == null) {
            overrides = new HashMap<>();
            try {
                // A parse failure is caught below and the map stays cached, with whatever was read
                // before the failure, so the text is not parsed again until refresh.
                JSONObject json = new JSONObject(getPreferences().getString("overrides", ""));
                Iterator<String> names = json.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    overrides.put(name, json.getString(name));
                }
            } catch (JSONException e) {
                // No legacy overrides.
            }
        }
        return overrides;
    }

    public static void resetOverrides() {
        // Empties the cache without reading; unlike refresh, the next getOverrides returns this
        // empty map rather than reading the store again.
        overrides = new HashMap<>();
    }
}
