/*
 * Dialog button handler with an empty body: a button given it runs no code of its own.
 */
package app.game.handlers;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // intentionally no-op
    }
}
