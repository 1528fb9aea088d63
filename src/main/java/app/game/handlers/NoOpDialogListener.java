/*
 * Click listener that does nothing, used for the negative button of the restart confirmation
 * dialog.
 */
package app.game.handlers;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing on cancel
    }
}
