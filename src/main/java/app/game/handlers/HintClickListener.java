/*
 * Handles two buttons by action code: 0 starts sharing the artwork on a background thread, and
 * every other code gives a hint. A hint finds a shape still wrongly colored, zooms the view onto
 * its bounds and selects its color. For non-premium users it spends one stored hint the first time
 * a shape is hinted. With no hints left a rewarded video is requested instead. Re-hinting the
 * shape in lastHintedShape is free.
 */
package app.game.handlers;

import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import app.catalog.GameCatalog;
import app.ink.config.RemoteConfigManager;
import com.cynetro.ink.game.ArtDrawable;
import com.cynetro.ink.game.GameActivity;
import com.cynetro.ink.game.GameViewModel;
import com.cynetro.ink.game.InkRenderer;
import prefs.PreferenceStore;
import zoomengine.ZoomController;

public final class HintClickListener implements View.OnClickListener {
    public final int action;
    public final GameActivity activity;


    public HintClickListener(GameActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            default:
                GameViewModel model = activity.viewModel;
                Integer paletteIndex = null;
                Placement placement = null;
                // With no selected color no search happens, which leads to the color toast below.
                if (model.selectedColorLiveData.getValue() != null) {
                    int selectedColor = model.selectedColorLiveData.getValue().intValue();
                    // Pick the first unfinished shape, preferring one of the selected color
                    for (int i = 0; i < model.game.pathList.size(); i++) {
                        int correctColor = model.game.getStrokeColor(i);
                        int currentColor = (Integer) model.game.currentColors.get(i);
                        // A shape qualifies when its target color is not background, its current
                        // color is not dark, it is still wrong and it is not excluded. Each match
                        // overwrites placement, so unless a shape of the selected color stops the
                        // loop, the last qualifying shape wins.
                        if (!model.game.isBackgroundColor(correctColor) && !model.game.isDarkColor(currentColor)
                                && correctColor != currentColor && !model.game.isExcluded(i)) {
                            placement = new Placement();
                            Path path = (Path) model.game.pathList.get(i);
                            RectF bounds = new RectF();
                            path.computeBounds(bounds, true);
                            placement.bounds = bounds;
                            // Neither value is a palette position.
                            placement.color = correctColor;
                            placement.shapeIndex = i;
                            if (correctColor == selectedColor) {
                                break;
                            }
                        }
                    }
                    if (placement != null) {
                        InkRenderer renderer = model.game;
                        int color = placement.color;
                        for (int i = 0; i < renderer.distinctColors.size(); i++) {
                            if (color == ((Integer) renderer.distinctColors.get(i)).intValue()) {
                                paletteIndex = i;
                                break;
                            }
                        }
                        // Throws when the hinted color is not in the palette
                        paletteIndex.intValue();
                    }
                }

                if (placement != null) {

                    if (!GameActivity.isPremiumUser()) {
                        RemoteConfigManager.getInstance();
                        // A non-premium user whose hintCount is zero or less gets a rewarded video
                        // request instead, unless this is the same shape as the last hint.
                        if (PreferenceStore.getInt(10, "hintCount") <= 0 && activity.lastHintedShape != placement.shapeIndex) {
                            activity.requestRewardedVideo(1);
                            return;
                        }
                    }
                    // The fitting zoom is the smaller drawable-to-bounds ratio. A 1000x800
                    // drawable and a 100x200 shape give 10 and 4, so 4, which is then clamped to
                    // the layout's min and max zoom.
                    float scaleX = activity.artDrawable.getWidth() / placement.bounds.width();
                    float scaleY = activity.artDrawable.getHeight() / placement.bounds.height();
                    float hintScale = Math.min(scaleX, scaleY);
                    float newZoom = Math.max(activity.zoomLayout.getMinZoom(), Math.min(hintScale, activity.zoomLayout.getMaxZoom()));

                    // Worked example: baseZoom 1 and newZoom 4 give a scale of 8. In a 1080-wide
                    // layout, a shape centered at x 300 gets newPanX = -300 + 135 = -165.
                    float scale = activity.zoomLayout.getEngine().zoomState.baseZoom * 2 * newZoom;
                    float newPanX = -placement.bounds.centerX() + (activity.zoomLayout.getWidth() / scale);
                    float newPanY = -placement.bounds.centerY() + (activity.zoomLayout.getHeight() / scale);

                    // Animate the zoom engine so the hinted shape is centered
                    ZoomController engine = activity.zoomLayout.engine;
                    engine.moveTo(newZoom * engine.zoomState.baseZoom, newPanX, newPanY, true);

                    Integer hintColor = placement.color;
                    ArtDrawable artDrawable = activity.artDrawable;
                    Integer selected = artDrawable.selectedColor;
                    // Redraws only when the selected color actually changes, so a repeat hint on
                    // the same color skips the redraw.
                    if (selected == null || !selected.equals(hintColor)) {
                        artDrawable.selectedColor = hintColor;
                        artDrawable.redraw(true);
                    }
                    activity.updateRemainingCells();

                    // A hint is charged only for a shape other than the last hinted one. The count
                    // never goes below zero, and for non-premium users the label is refreshed
                    // either way.
                    if (activity.lastHintedShape != placement.shapeIndex) {
                        GameCatalog.getInstance();
                        if (!GameActivity.isPremiumUser()) {
                            RemoteConfigManager.getInstance();
                            int hintCount = PreferenceStore.getInt(10, "hintCount");
                            if (hintCount > 0) {
                                PreferenceStore.putInt(hintCount - 1, "hintCount");
                            }
                            activity.updateHintsLabel();
                        }
                    }

                    // Recorded after charging, so another tap on the same shape is free even with
                    // zero hints.
                    activity.lastHintedShape = placement.shapeIndex;

                } else {
                    // Without a placement, a missing selection prompts the user to pick a color;
                    // otherwise no shape qualified and only a log line is written.
                    if (activity.viewModel.selectedColorLiveData.getValue() == null) {
                        activity.showColorToast();
                    } else {
                        Log.d("Ink", "no hint available");
                    }
                }
                break;
            case 0:
                Log.d("Ink", "shareButton clicked");

                // The work-in-progress indicator is shown before the share work starts off the UI
                // thread.
                activity.viewModel.workInProgressLiveData.setValue(View.VISIBLE);

                Thread thread = new Thread(activity::shareArtwork);
                thread.start();
                break;
        }
    }
}
