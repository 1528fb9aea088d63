/*
 * Holds the root FrameLayout, the close button and the settings fragment container together. All
 * three are assigned once in the constructor without any check, so callers must pass the views
 * already inflated.
 */
package bindings;

import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentContainerView;

/** View binding of activity_settings. */
public final class ActivitySettingsBinding {
    public final FrameLayout root;
    public final ImageButton closeButton;
    public final FragmentContainerView settingsFragment;

    public ActivitySettingsBinding(FrameLayout root, ImageButton closeButton, FragmentContainerView settingsFragment) {
        this.root = root;
        this.closeButton = closeButton;
        this.settingsFragment = settingsFragment;
    }
}
