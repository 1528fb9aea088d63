package contentcompat;

import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

public final class ViewContentHelper {
    private ViewContentHelper() {
    }

    /**
     * Offers the payload to the view's content receiver; returns what it did not consume, or null
     * when it took everything.
     */
    public static ContentPayload receiveContent(View view, ContentPayload payload) {
        ContentInfoCompat rest = ViewCompat.performReceiveContent(view, payload.info);
        return rest == null ? null : new ContentPayload(rest);
    }
}
