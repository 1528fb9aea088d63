/*
 * Observer for the game screen whose action is picked by the mode fixed at construction. Entering
 * share view turns off zoom and pan, zooms out, fades shareView in and may show the watermark.
 * Leaving share view fades shareView out and restores the restart button and the cell count. Both
 * fade animators are stored on the activity, so each direction can cancel the other before it
 * starts. The selected-color mode redraws the ArtDrawable and recounts the remaining cells.
 */
package app.game.handlers;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageButton;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetro.ink.game.ArtDrawable;
import com.cynetro.ink.game.GameActivity;
import com.cynetro.repaint.R;
import com.cynetro.zoom.ZoomLayout;
import prefs.PreferenceStore;

/**
 * Mode 0 toggles share view, mode 1 sets back button visibility, and any other mode applies a
 * selected-color change.
 */
public final class GameScreenObserver implements Observer<Object> {
    public final int mode;
    public final GameActivity activity;

    public GameScreenObserver(GameActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object value) {
        switch (mode) {
            case 0:
                // The unboxing cast throws if value is null or not a Boolean, so an observer in
                // mode 0 must only receive Boolean values.
                boolean shareViewMode = (boolean) value;

                // Looked up before the branch because both directions need it: the fade-in
                // listener is given it, and leaving share view makes it visible again.
                RecyclerView colorListRecyclerView = activity.findViewById(R.id.colorListRecyclerView);

                ((ImageButton) activity.findViewById(R.id.shareButton)).setImageResource(shareViewMode ? R.drawable.close_share : R.drawable.btn_share);
                // Zoom and pan gestures are disabled while sharing
                boolean gesturesEnabled = !shareViewMode;
                activity.zoomLayout.getEngine().zoomState.enabled = gesturesEnabled;
                activity.zoomLayout.getEngine().panManager.horizontalEnabled = gesturesEnabled;
                activity.zoomLayout.getEngine().panManager.verticalEnabled = gesturesEnabled;
                activity.artDrawable.setShareViewMode(shareViewMode);
                if (shareViewMode) {
                    ZoomLayout layout = activity.zoomLayout;
                    float minZoom = layout.getMinZoom();
                    zoomengine.ZoomController engine = layout.engine;
                    // Entering share view snaps the zoom back to the layout's minimum.
                    engine.zoomTo(minZoom * engine.zoomState.baseZoom, true);
                    // Cancelling the fade-out fires its end listener, which hides shareView.
                    // shareView is therefore made visible only after this cancel.
                    if (activity.fadeOutAnimator != null) {
                        activity.fadeOutAnimator.cancel();
                    }

                    // A new animator is created on every entry and stored on the activity, so a
                    // later exit cancels exactly this one.
                    activity.fadeInAnimator = ObjectAnimator.ofFloat(activity.shareView, "alpha", 1f);
                    activity.fadeInAnimator.setDuration(300);
                    // The color list stays visible until the fade-in ends.
                    activity.shareView.setVisibility(View.VISIBLE);
                    activity.fadeInAnimator.addListener(new ColorListFadeListener(activity, colorListRecyclerView));
                    activity.fadeInAnimator.start();

                    // The watermark appears unless the user is premium or this level id is in the
                    // removed-watermark set.
                    boolean paid = GameActivity.isPremiumUser()
                            || PreferenceStore.getStringSet("RemovedWatermarkList").contains(activity.currentLevel.name);
                    // Premium is checked first, so the preference set is read only for users who
                    // are not premium.
                    if (!paid) {
                        activity.findViewById(R.id.watermark).setVisibility(View.VISIBLE);
                        activity.updateWatermarkLayout();
                        ((ImageButton) activity.findViewById(R.id.hideWatermarkButton)).setOnClickListener(new ControlClickListener(activity, 3));
                    }

                    // INVISIBLE rather than GONE keeps the space these views take up, so the
                    // layout does not shift while sharing.
                    activity.restartButton.setVisibility(View.INVISIBLE);
                    activity.remainingCellsText.setVisibility(View.INVISIBLE);
                } else {
                    // Cancelling the fade-in fires its end listener, which hides the color list.
                    // The list is therefore shown again only after this cancel.
                    if (activity.fadeInAnimator != null) {
                        activity.fadeInAnimator.cancel();
                    }

                    activity.fadeOutAnimator = ObjectAnimator.ofFloat(activity.shareView, "alpha", 0f);
                    activity.fadeOutAnimator.setDuration(300);
                    // The color list is shown at once on exit, while shareView fades out over 300
                    // ms.
                    colorListRecyclerView.setVisibility(View.VISIBLE);
                    activity.fadeOutAnimator.addListener(new HudFadeOutListener(activity));
                    activity.fadeOutAnimator.start();

                    // The watermark is hidden on exit whether or not it was shown.
                    activity.findViewById(R.id.watermark).setVisibility(View.INVISIBLE);
                    activity.restartButton.setVisibility(View.VISIBLE);
                    activity.remainingCellsText.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // The Integer goes straight to setVisibility, so it must be View.VISIBLE,
                // INVISIBLE or GONE; a null value throws when it is unboxed.
                int visibility = (Integer) value;
                activity.findViewById(R.id.backButton).setVisibility(visibility);
                break;
            default:
                // Same update as the hint path: redraw only on a real change, but refresh the
                // remaining-cells count every time.
                Integer color = (Integer) value;
                ArtDrawable artDrawable = activity.artDrawable;
                Integer selected = artDrawable.selectedColor;
                // If selected is 5 and the value is 5, nothing is redrawn and only the cell count
                // is refreshed. A null selection always takes the branch, so it redraws every
                // time, even when the value is also null.
                if (selected == null || !selected.equals(color)) {
                    artDrawable.selectedColor = color;
                    artDrawable.redraw(true);
                }
                activity.updateRemainingCells();
                break;
        }
    }
}
