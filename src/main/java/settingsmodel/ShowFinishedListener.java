/*
 * Turning the switch on stores false under HIDE_FINISHED, and turning it off stores true. Finished
 * works therefore show exactly when the switch is on.
 */
package settingsmodel;

import android.widget.CompoundButton;

import prefs.PreferenceStore;

/** The "show finished" switch: the stored flag is the inverse, hide finished works. */
public final class ShowFinishedListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        PreferenceStore.putBoolean(PreferenceStore.HIDE_FINISHED, !isChecked);
    }
}
