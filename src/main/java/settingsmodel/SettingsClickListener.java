/*
 * Kind 0 asks for confirmation before clearing the cache. OK hands the work to
 * app.game.handlers.SettingsClickListener with kind 1, a different class that shares this simple
 * name, hence the full name. Cancel just closes the dialog. Any other kind forwards the view to
 * onPatternClicked.
 */
package settingsmodel;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cynetro.ink.ui.settings.SettingsFragment;
import com.cynetro.repaint.R;

/** SettingsFragment's click listeners, by kind: 0 clear cache (asks first), 1 pattern button. */
public final class SettingsClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public SettingsClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment fragment = (SettingsFragment) owner;
        switch (kind) {
            case 0:
                // The downloaded levels are deleted only once the user confirms.
                new AlertDialog.Builder(fragment.requireContext())
                        .setMessage(R.string.clear_cache_message)
                        .setPositiveButton(android.R.string.ok, new app.game.handlers.SettingsClickListener(fragment, 1))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return;
            default:
                fragment.onPatternClicked(view);
        }
    }
}
