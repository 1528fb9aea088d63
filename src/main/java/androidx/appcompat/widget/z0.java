/*
 * Runs one small action picked by kind when posted, and casts owner inside run to the type that
 * action needs: an app id to print for 5, a GDRPActivity for 8, a GameActivity otherwise.
 */
package androidx.appcompat.widget;

import android.content.Intent;
import android.util.Log;

import com.cynetro.ink.GDRPActivity;
import com.cynetro.ink.MainMenuActivity;
import com.cynetro.ink.game.GameActivity;

/**
 * The app's runnables (its own code despite the package), by kind: 5 Facebook's automatic
 * logging for an app id, 8 leave the GDPR screen for the main menu, 11 hide the rewarded-video
 * button once it has slid out.
 */
public final class z0 implements Runnable {
    public final Object owner;
    public final int kind;

    public z0(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 5 and 8 takes the default branch, so an unexpected kind acts like 11
        // and owner must then be a GameActivity.
        switch (kind) {
            case 5:
                // The Facebook SDK is not rebuilt: its automatic logging has nowhere to go.
                Log.d("FacebookSDK", "Automatic logging not started for app " + owner);
                return;
            case 8: {
                GDRPActivity activity = (GDRPActivity) owner;
                // The menu is started before finish, so it is launched from a live activity, and
                // finishing then drops the GDPR screen from the back stack.
                activity.startActivity(new Intent(activity, MainMenuActivity.class));
                activity.finish();
                return;
            }
            default:
                ((GameActivity) owner).showRewardButton(false);
        }
    }
}
