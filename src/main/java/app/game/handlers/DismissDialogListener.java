/*
 * When the dialog is dismissed, clears the activity's dialogBuilder field, which the retry
 * listener also clears before downloading again.
 */
package app.game.handlers;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnDismissListener {
    public final UiThreadResultHandler host;

    public DismissDialogListener(UiThreadResultHandler host) {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        host.activity.dialogBuilder = null;
    }
}
