/*
 * Stores the switch's new state under the autoSelectNextColor preference on every toggle, where
 * the palette can read it later.
 */
package settingsmodel;

import android.widget.CompoundButton;

import prefs.PreferenceStore;

/** The "auto select next colour" switch, read by the game's palette. */
public final class AutoSelectListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        PreferenceStore.putBoolean("autoSelectNextColor", isChecked);
    }
}
