/*
 * Holds the context and store given at construction; appSetId starts null and changes only when
 * something assigns it.
 */
package app.device;

import android.content.Context;

import storage.KeyValueStore;

/**
 * The device facts gathered for ad requests (the app set id, the user agent) and the store they are
 * saved in.
 */
public final class DeviceCache {
    public final Context context;
    public final KeyValueStore store;
    public String appSetId;

    public DeviceCache(Context context, KeyValueStore store) {
        this.context = context;
        this.store = store;
    }
}
