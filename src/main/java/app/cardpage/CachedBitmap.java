/*
 * Pairs a bitmap with a long timestamp, both held in public, mutable fields.
 */
package app.cardpage;

import android.graphics.Bitmap;

public final class CachedBitmap {
    public Bitmap bitmap;
    public long timestamp;

    public CachedBitmap(Bitmap bitmap, long timestamp) {
        this.bitmap = bitmap;
        this.timestamp = timestamp;
    }
}
