package app.core;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;

/**
 * AppCompat's AppCompatCallback under the short names that ThemedDialog implements: the action
 * mode started, finished, and a window asking to start one (answered with none).
 */
public interface DelegateCallback extends AppCompatCallback {

    void onModeStarted();

    void onModeFinished();

    void onModeRequested();

    @Override
    default void onSupportActionModeStarted(ActionMode mode) {
        onModeStarted();
    }

    @Override
    default void onSupportActionModeFinished(ActionMode mode) {
        onModeFinished();
    }

    @Override
    default ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        onModeRequested();
        return null;
    }
}
