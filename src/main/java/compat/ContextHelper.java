package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** ContextCompat under the app's name. */
public final class ContextHelper {
    public static final Object lock = new Object();

    private ContextHelper() {
    }

    public static final class ColorHelper {
        private ColorHelper() {
        }

        public static int getColor(Context context, int id) {
            return ContextCompat.getColor(context, id);
        }
    }
}
