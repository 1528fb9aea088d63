package app.cardpage;

import android.graphics.Bitmap;

/**
 * Bitmap plus timestamp. BitmapCache measures the bitmap, so it must be non-null when cached.
 */
public final class CachedBitmap {
    public Bitmap bitmap;
    public long timestamp;

    public CachedBitmap(Bitmap bitmap2, long j) {
        this.bitmap = bitmap2;
        this.timestamp = j;
    }
}
