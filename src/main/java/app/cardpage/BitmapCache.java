/*
 * Caps cached bitmaps by memory rather than count: sizeOf reports whole kibibytes, so maxSize is a
 * kibibyte budget and a bitmap under 1 KiB counts as 0.
 */
package app.cardpage;

import android.util.LruCache;

public final class BitmapCache extends LruCache<String, CachedBitmap> {
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override // android.util.LruCache
    public final int sizeOf(String key, CachedBitmap cachedBitmap) {
        return cachedBitmap.bitmap.getByteCount() / 1024;
    }
}
