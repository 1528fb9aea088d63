package compat;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

/** ActivityCompat's view lookup under the name MainMenuActivity uses. */
public final class ActivityViews {
    public static final int version = Build.VERSION.SDK_INT;

    public static final class Finder {
        /** The view with this id; throws IllegalArgumentException when the activity has none. */
        public static <T extends View> T requireView(Activity activity, int id) {
            return ActivityCompat.requireViewById(activity, id);
        }
    }
}
