/*
 * Dispatches toolbar buttons by action code. 0 confirms a restart in a dialog, 1 fills every
 * unfinished shape with its correct color, 2 opens the store through the activity's result
 * launcher, and 3 saves and exits. Any other code requests a rewarded video with argument 3.
 */
package app.game.handlers;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cynetro.ink.game.GameActivity;
import com.cynetro.ink.game.GameViewModel;
import com.cynetro.ink.game.InkRenderer;
import com.cynetro.ink.ui.StoreActivity;
import com.cynetro.repaint.R;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final GameActivity activity;


    public ToolbarClickListener(GameActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            default:
                activity.requestRewardedVideo(3);
                break;
            case 0:
                Log.d("Ink", "restartButton clicked");
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.AlertDialogTheme);
                builder.setMessage(R.string.restart_drawing_confirmation);
                builder.setTitle(R.string.restart);
                builder.setCancelable(true);
                builder.setNegativeButton(R.string.cancel, new NoOpDialogListener());
                // The positive button hands the restart to DialogClickListener with code 0.
                // Pressing cancel or dismissing the cancelable dialog changes nothing.
                builder.setPositiveButton(R.string.ok, new DialogClickListener(activity, 0));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            case 1:
                GameViewModel model = activity.viewModel;
                InkRenderer renderer = model.game;
                // Filling needs both a renderer and a state callback; without either, the tap is
                // ignored.
                if (renderer != null && model.callback != null) {
                    // Paint every unfinished shape with its correct color
                    for (int i = 0; i < renderer.currentColors.size(); i++) {
                        Integer correctColor = renderer.getStrokeColor(i);
                        Integer currentColor = (Integer) renderer.currentColors.get(i);
                        // Uses the same qualifying test as the hint search plus null checks on
                        // both colors. Integer.equals compares values, not object identity.
                        if (correctColor != null && currentColor != null && !renderer.isBackgroundColor(correctColor)
                                && !renderer.isDarkColor(currentColor) && !currentColor.equals(correctColor)
                                && !renderer.isExcluded(i)) {
                            // When the renderer has flagged items, each filled shape's stroke
                            // drawable is made fully transparent.
                            if (renderer.hasFlaggedItems()) {
                                ((ShapeDrawable) renderer.strokeDrawables.get(i)).setAlpha(0);
                            }
                            renderer.currentColors.set(i, correctColor);
                            // Each filled shape is also added to lockedIndices.
                            // onStateChanged(true) runs once, after the whole loop.
                            renderer.lockedIndices.add(Integer.valueOf(i));
                        }
                    }
                    model.callback.onStateChanged(true);
                }
                break;
            case 3:
                Log.d("Ink", "backButton clicked");
                activity.adVisible = true;
                activity.saveAndExit();
                break;
            case 2:
                activity.resultLauncher.launch(new Intent(activity, StoreActivity.class));
                activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.null_animation);
                break;
        }
    }
}
