/*
 * Restores immersive full-screen mode on the given decor view whenever the system bars reappear,
 * using the same six flags GameActivity sets in onCreate and on focus gain.
 */
package com.cynetro.ink.game;

import android.view.View;

public final class SystemUiVisibilityListener implements android.view.View.OnSystemUiVisibilityChangeListener {
    public final View decorView;

    public SystemUiVisibilityListener(View decorView) {
        this.decorView = decorView;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // Re-enter immersive mode once the system bars come back
        if ((visibility & android.view.View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            // Only the FULLSCREEN bit is tested; the other bits in visibility are ignored.
            this.decorView.setSystemUiVisibility(
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                            | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
