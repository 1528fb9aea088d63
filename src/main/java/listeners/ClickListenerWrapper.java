/*
 * Click listener that dispatches on a stored kind. Every kind, including the store's close button,
 * casts the owner to StoreActivity and closes the store with RESULT_OK.
 */
package listeners;

import android.app.Activity;
import android.view.View;

import com.cynetro.ink.ui.StoreActivity;

/** The app's click listeners, by kind: 1 the store's close button. */
public final class ClickListenerWrapper implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public ClickListenerWrapper(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // The default branch catches all kinds, so owner must be a StoreActivity or the cast
            // throws ClassCastException.
            default:
                // Kind 1: a close is reported as RESULT_OK, like every other close of the store.
                ((StoreActivity) owner).closeStore(Activity.RESULT_OK);
        }
    }
}
