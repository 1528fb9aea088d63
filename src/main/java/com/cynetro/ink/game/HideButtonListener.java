/*
 * Hides an ImageButton once a fade-out animation ends, using INVISIBLE so the button keeps its
 * layout space; setFullScreenButtonVisible attaches it.
 */
package com.cynetro.ink.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageButton;

public final class HideButtonListener extends AnimatorListenerAdapter {
    public final ImageButton button;

    public HideButtonListener(ImageButton button) {
        this.button = button;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Hide the button after the fade-out animation ends
        this.button.setVisibility(android.view.View.INVISIBLE);
    }
}
