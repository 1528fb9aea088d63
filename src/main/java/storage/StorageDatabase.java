/*
 * StorageException is a checked exception, so every caller of KeyValueStore.save must catch or
 * declare it.
 */
package storage;

/**
 * The storage behind KeyValueStore; only its failure type is named by callers.
 */
public final class StorageDatabase {

    public static final class StorageException extends Exception {
        public StorageException(String message) {
            super(message);
        }
    }
}
