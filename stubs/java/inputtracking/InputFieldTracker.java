// Stand-in for the Facebook SDK's automatic input-field event tracking: tracks nothing.
package inputtracking;

import android.view.View;

import java.util.HashMap;

public final class InputFieldTracker {
    public static final HashMap trackers = new HashMap();

    public void track(View view) {
    }
}
