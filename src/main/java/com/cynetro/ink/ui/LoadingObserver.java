/*
 * Observes visibility values and applies them to one target, chosen by kind. Kinds 0 and 1 set the
 * view's visibility directly. Every other kind casts the target to SettingsFragment and toggles
 * the clear-cache row.
 */
package com.cynetro.ink.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import com.cynetro.ink.ui.settings.SettingsFragment;

/** The app's LiveData observers of a loading or busy state's visibility, chosen by kind. */
public final class LoadingObserver implements Observer<Object> {
    public final Object target;
    public final int kind;

    public LoadingObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        // The value must be an Integer visibility constant, and the target must fit the kind;
        // otherwise a ClassCastException is thrown.
        switch (kind) {
            case 0:
            case 1:
                // The library's loading overlay (0) and its spinner (1) follow their visibility.
                ((View) target).setVisibility((Integer) value);
                return;
            default:
                // SettingsFragment's busy state (VISIBLE while the cache is cleared): the
                // clear-cache row takes no taps until it ends.
                ((SettingsFragment) target).binding.clearCache.setEnabled((Integer) value != View.VISIBLE);
        }
    }
}
