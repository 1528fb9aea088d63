/*
 * Holds the settings screen's views after the layout is inflated, one final field per view, so the
 * fragment reaches them without repeated lookups. The constructor only stores what it is given: it
 * finds no views and checks none for null. A binding therefore belongs to a single inflation of
 * the layout.
 */
package settingsview;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of fragment_settings. */
public final class SettingsBinding {
    public final ConstraintLayout root;
    public final SwitchCompat autoSelect;
    public final LinearLayout clearCache;
    public final LinearLayout feedback;
    public final LinearLayout rate;
    public final ImageView pattern1Button;
    public final ImageView pattern2Button;
    public final ImageView pattern3Button;
    public final SwitchCompat showFinished;

    public SettingsBinding(ConstraintLayout root, SwitchCompat autoSelect, LinearLayout clearCache, LinearLayout feedback,
            LinearLayout rate, ImageView pattern1Button, ImageView pattern2Button, ImageView pattern3Button,
            SwitchCompat showFinished) {
        this.root = root;
        this.autoSelect = autoSelect;
        this.clearCache = clearCache;
        this.feedback = feedback;
        this.rate = rate;
        this.pattern1Button = pattern1Button;
        this.pattern2Button = pattern2Button;
        this.pattern3Button = pattern3Button;
        this.showFinished = showFinished;
    }
}
