/*
 * Adapts a ThemedDialog to KeyEventDispatcher.Component, sending each key event straight to the
 * dialog's superclass dispatch so its own override is not re-entered.
 */
package app.core;

import android.view.KeyEvent;

import androidx.core.view.KeyEventDispatcher;

public final class DialogKeyDispatcher implements KeyEventDispatcher.Component {
    public final ThemedDialog dialog;

    public DialogKeyDispatcher(ThemedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return this.dialog.superDispatchKeyEvent(keyEvent);
    }
}
