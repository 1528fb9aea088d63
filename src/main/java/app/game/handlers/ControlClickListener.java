/*
 * Routes clicks of the game's control buttons by kind: 0 saves the artwork on a background thread,
 * 1 zooms out to the minimum zoom, 2 offers a rewarded video, and any other kind opens a
 * remove-watermark dialog. That dialog's buttons hand off to SettingsClickListener kind 0 for a
 * video, DialogClickListener kind 1 for the store, and CancelClickListener.
 */
package app.game.handlers;

import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ui.bindings.CallbackHandler;
import zoomengine.ZoomController;

import com.cynetro.ink.game.GameActivity;
import com.cynetro.repaint.R;
import com.cynetro.zoom.ZoomLayout;

import ads.AdManager;

/**
 * Dispatches control button click events (save, full screen, watch video, remove watermark) to game actions.
 */
public final class ControlClickListener implements View.OnClickListener {

    public final int kind;
    public final GameActivity activity;

    public ControlClickListener(GameActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                GameActivity activity = this.activity;
                Log.d("Ink", "saveButton clicked");
                // The work-in-progress view shows before the thread starts. The thread lets the
                // click handler return at once.
                activity.viewModel.workInProgressLiveData.setValue(View.VISIBLE);
                new Thread(new SaveArtworkRunnable(activity, 12)).start();
                break;
            }
            case 1: {
                GameActivity activity = this.activity;
                Log.d("Ink", "fullScreenButton clicked");
                ZoomLayout layout = activity.zoomLayout;
                float minZoom = layout.getMinZoom();
                ZoomController controller = layout.engine;
                // The minimum zoom is scaled by the zoom state's baseZoom before being handed to
                // zoomTo.
                controller.zoomTo(minZoom * controller.zoomState.baseZoom, true);
                break;
            }
            case 2: {
                GameActivity activity = this.activity;
                AdManager adManager = AdManager.getInstance();
                boolean shown = adManager.showRewarded(activity,
                    new CallbackHandler(activity, 10));
                // When showRewarded returns false, the activity's no-video dialog is shown
                // instead.
                if (!shown) {
                    activity.showNoVideoDialog();
                }
                break;
            }
            default: {
                GameActivity activity = this.activity;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                dialogBuilder.setTitle(R.string.remove_watermark);
                dialogBuilder.setCancelable(true);

                // The positive button runs the rewarded-video flow with its own callback, falling
                // back to the no-video dialog as kind 2 does.
                SettingsClickListener watchVideoListener =
                    new SettingsClickListener(activity, 0);
                dialogBuilder.setPositiveButton(R.string.watch_a_video, watchVideoListener);

                // The negative button opens StoreActivity through the activity's result launcher.
                DialogClickListener upgradeListener =
                    new DialogClickListener(activity, 1);
                dialogBuilder.setNegativeButton(R.string.upgrade, upgradeListener);

                // The third button cancels the dialog.
                CancelClickListener cancelListener = new CancelClickListener();
                dialogBuilder.setNeutralButton(R.string.cancel, cancelListener);

                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                break;
            }
        }
    }
}
