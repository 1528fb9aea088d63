package keyevents;

import android.view.KeyEvent;

import androidx.core.view.KeyEventDispatcher;

/**
 * androidx.core's KeyEventDispatcher.Component under the short name: handleKeyEvent is its
 * superDispatchKeyEvent.
 */
public interface KeyDispatchTarget extends KeyEventDispatcher.Component {

    boolean handleKeyEvent(KeyEvent event);

    @Override
    default boolean superDispatchKeyEvent(KeyEvent event) {
        return handleKeyEvent(event);
    }
}
