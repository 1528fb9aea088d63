/*
 * Handles two game-screen buttons by kind: 0 flips the completed flag in the view model, and any
 * other kind saves and leaves the game.
 */
package app.game.handlers;

import android.util.Log;
import android.view.View;

import com.cynetro.ink.game.GameActivity;
import com.cynetro.ink.game.GameViewModel;

public final class GameClickListener implements View.OnClickListener {

    public final int kind;
    public final GameActivity activity;

    public GameClickListener(GameActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                GameViewModel viewModel = activity.viewModel;
                // A missing value counts as false, so the first toggle sets the flag to true.
                boolean completed = false;
                if (viewModel.completedLiveData.getValue() != null
                    && viewModel.completedLiveData.getValue()) {
                    completed = true;
                }
                viewModel.completedLiveData.setValue(!completed);
                break;
            }
            default: {
                GameActivity activity = this.activity;
                Log.d("Ink", "backButton clicked");
                // The flag is set before saveAndExit runs, so that call already sees it.
                activity.adVisible = true;
                activity.saveAndExit();
                break;
            }
        }
    }
}
