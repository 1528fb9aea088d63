package app.game.handlers;

import android.view.View;

import com.cynetro.ink.game.GameViewModel;

public final class ModelRunnable implements Runnable {

    public final int kind;
    public final GameViewModel model;

    public ModelRunnable(GameViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final void run() {
        // Kind 0 hides the work-in-progress view. Any other kind shows the back button and the
        // slow-connection text.
        switch (kind) {
            case 0:
                model.workInProgressLiveData.setValue(View.INVISIBLE);
                break;
            default:
                model.backButtonLiveData.setValue(View.VISIBLE);
                model.slowConnectionLiveData.setValue(View.VISIBLE);
                break;
        }
    }
}
