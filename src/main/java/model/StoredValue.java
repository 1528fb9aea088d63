/*
 * Keyed record made of an id plus a mutable map of values, filled through put.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * A named record of values, saved as one entry of a KeyValueStore.
 */
public final class StoredValue {
    public final String id;
    public final Map<String, Object> values = new HashMap<>();

    public StoredValue(String id) {
        this.id = id;
    }

    // Value first, then its key.
    public final void put(Object value, String key) {
        // A repeated key replaces the earlier value.
        values.put(key, value);
    }
}
