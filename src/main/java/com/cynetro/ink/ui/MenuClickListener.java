/*
 * Routes clicks by kind. Kind 4 opens the store from the owning fragment's activity. Every other
 * kind sends the reload broadcast, and the owner is not used in that case.
 */
package com.cynetro.ink.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cynetro.ink.InkAplication;
import com.cynetro.repaint.R;

/** Click listeners of the main menu's fragments, chosen by kind. */
public final class MenuClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public MenuClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4: {
                // The header's store card opens the store, sliding in from the bottom.
                Activity activity = ((Fragment) owner).requireActivity();
                activity.startActivity(new Intent(activity, StoreActivity.class));
                // Must come right after startActivity so the transition applies to that launch.
                activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.null_animation);
                return;
            }
            default:
                // The library's retry button: MainMenuViewModel fetches the config again.
                InkAplication.sendBroadcast("ReloadMainMenuNetowrkConfigRequested");
        }
    }
}
