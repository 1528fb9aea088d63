/*
 * One listener class serves two settings buttons, and the kind fixed at construction chooses the
 * action. Kind 0 opens the app's own store listing, built from the package name. Any other kind
 * passes the clicked view to the fragment's onPatternClicked.
 */
package settingsmodel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cynetro.ink.ui.settings.SettingsFragment;

/** SettingsFragment's click listeners, by kind: 0 rate the app, 1 pattern button. */
public final class SettingsActionListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public SettingsActionListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // owner must be a SettingsFragment; any other object fails this cast on the first click.
        SettingsFragment fragment = (SettingsFragment) owner;
        switch (kind) {
            case 0: {
                // The app's store page, in the Play Store app or else in a browser.
                String packageName = fragment.requireContext().getPackageName();
                try {
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    fragment.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), null));
                }
                return;
            }
            default:
                fragment.onPatternClicked(view);
        }
    }
}
