package app.cardpage;

import android.view.View;

/**
 * Whenever bit 4 of the reported visibility is clear, reapplies the fixed flag set 5894 to the
 * decor view.
 */
public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final View decorView;

    public SystemUiListener(View view) {
        this.decorView = view;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        View view = this.decorView;
        // re-enter immersive mode once the status bar is shown again
        if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            view.setSystemUiVisibility(5894);
        }
    }
}
