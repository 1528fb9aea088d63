/*
 * Dialog button listener whose onClick ignores both the dialog and the button index.
 */
package app.cardpage;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
