/*
 * Starts GameActivity for the fragment's current image when its thumb is clicked, passing the
 * scene name, thumb index 0 and an unlock flag.
 */
package app.cardpage;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import prefs.PreferenceStore;
import com.cynetro.ink.game.GameActivity;
import com.cynetro.ink.ui.ArtThumbItemRootView;

public final class ThumbClickListener implements View.OnClickListener {
    public final PictureCardPageFragment fragment;
    public final ArtThumbItemRootView thumb;

    public ThumbClickListener(PictureCardPageFragment pictureCardPageFragment, ArtThumbItemRootView artThumbItemRootView) {
        this.fragment = pictureCardPageFragment;
        this.thumb = artThumbItemRootView;
    }

    @Override
    public final void onClick(View view) {
        PictureCardPageFragment pictureCardPageFragment = this.fragment;
        ArtThumbItemRootView artThumbItemRootView = this.thumb;
        // Nothing happens if the image is unset, the fragment has no activity, or the thumb's
        // pendingBitmap is still null.
        if (pictureCardPageFragment.image != null) {
            ComponentActivity activity = pictureCardPageFragment.getActivity();
            if (activity != null && artThumbItemRootView.pendingBitmap != null) {
                Intent putExtra = new Intent(activity, GameActivity.class).putExtra("com.cynetro.ink.START_GAME_SCENE_ID", pictureCardPageFragment.image.name);
                putExtra.putExtra("com.cynetro.ink.START_GAME_THUMB_INDEX", 0);
                // Set when the entry's enabled flag is true or PreferenceStore.isUnlocked accepts
                // the entry.
                putExtra.putExtra("isUnlocked", pictureCardPageFragment.image.enabled || PreferenceStore.isUnlocked(pictureCardPageFragment.image));
                // Request code 1 identifies this launch when the result comes back to the
                // activity.
                activity.startActivityForResult(putExtra, 1);
            }
        }
    }
}
