/*
 * Converts sizes using display metrics: dp through the system density, and the window size through
 * a context's resources.
 */
package core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/** dp to px and the window size, for the menu's fragments. */
public final class DimensionUtils {
    public static int dpToPx(int dp) {
        // Uses the system resources, not a context's, and rounds; at density 2.75, 16 dp becomes
        // 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Rect getWindowBounds(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The rectangle starts at 0,0 and spans the display metrics' pixel width and height.
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
