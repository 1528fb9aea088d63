package app.core;

import android.view.KeyEvent;

import keyevents.KeyDispatchTarget;

public final class DialogKeyDispatcher implements KeyDispatchTarget {
    public final ThemedDialog dialog;

    public DialogKeyDispatcher(ThemedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        // Calls the superclass dispatch and not dispatchKeyEvent, which would loop back into this
        // dispatcher.
        return this.dialog.superDispatchKeyEvent(keyEvent);
    }
}
