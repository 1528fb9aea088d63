package app.game.handlers;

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
        // Kind 0 passes 4 to workInProgressLiveData. Any other kind passes 0 to both backButtonLiveData and
        // slowConnectionLiveData.
        switch (kind) {
            case 0:
                model.workInProgressLiveData.j(4);
                break;
            default:
                model.backButtonLiveData.j(0);
                model.slowConnectionLiveData.j(0);
                break;
        }
    }
}
