/*
 * Holds values in memory in a ConcurrentHashMap keyed by id, so saves from several threads need no
 * extra lock. save rejects a null value, or one without an id, with a StorageException.
 * saveWithListener calls save and reports the outcome to the listener instead of throwing.
 */
package storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import model.StoredValue;

/**
 * Keeps StoredValues by id; a later save under the same id replaces the earlier one.
 */
public final class KeyValueStore {
    public final Map<String, StoredValue> values = new ConcurrentHashMap<>();

    public interface SaveListener {
        void onSaved();

        void onError(Exception e);
    }

    public final void save(StoredValue value) throws StorageDatabase.StorageException {
        if (value == null || value.id == null) {
            throw new StorageDatabase.StorageException("no id to save under");
        }
        values.put(value.id, value);
    }

    // The listener may be null. The save runs at once, so the flag for a background save is unused.
    public final void saveWithListener(StoredValue value, SaveListener listener, boolean inBackground) {
        try {
            save(value);
            if (listener != null) listener.onSaved();
        } catch (StorageDatabase.StorageException e) {
            if (listener != null) listener.onError(e);
        }
    }
}
