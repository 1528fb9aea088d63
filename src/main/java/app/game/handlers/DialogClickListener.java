/*
 * Dialog button handler chosen by kind: 0 restarts the current artwork, 1 opens the store screen,
 * and any other kind forwards to a DismissCallback owner. The owner is cast to the type each kind
 * needs, so the kind given to the constructor must match the owner's class.
 */
package app.game.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import common.DismissCallback;

import com.cynetro.ink.game.GameActivity;
import com.cynetro.ink.game.GameViewModel;
import com.cynetro.ink.game.InkRenderer;
import com.cynetro.ink.ui.StoreActivity;
import com.cynetro.repaint.R;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object owner;

    public DialogClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (kind) {
            case 0: {
                GameActivity activity = (GameActivity) owner;
                GameViewModel vm = activity.viewModel;
                // The game state is reset and saved only when a game is loaded; the screen updates
                // below run either way.
                if (vm.hasGame()) {
                    InkRenderer renderer = vm.game;
                    renderer.lockedIndices.clear();
                    renderer.resetColors();
                    renderer.buildGroups();
                    vm.saveLevel(true, false);
                }
                activity.viewModel.completedLiveData.setValue(Boolean.FALSE);
                ColorPaletteAdapter adapter = activity.colorListAdapter;
                // setItems with true rebuilds the palette from the game's distinct colours,
                // filtering by completion ratio again, and notifies the RecyclerView.
                adapter.setItems(adapter.viewModel.game.distinctColors, true);
                activity.updateRemainingCells();
                activity.artDrawable.refresh(true);
                activity.currentLevel.scoreValue = 0f;
                activity.firstLaunch = true;
                activity.updateBackgroundColor();
                break;
            }
            case 1: {
                GameActivity activity = (GameActivity) owner;
                activity.resultLauncher.launch(
                    new Intent(activity, StoreActivity.class));
                // The slide-in animation is applied right after launching StoreActivity, replacing
                // the default transition for it.
                activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.null_animation);
                break;
            }
            default: {
                // A null owner is skipped, so this kind does nothing without a callback.
                DismissCallback callback = (DismissCallback) owner;
                if (callback != null) {
                    callback.onDismiss();
                    break;
                }
                break;
            }
        }
    }
}
