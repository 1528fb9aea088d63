/*
 * Wraps the views of one thumbnail item so callers reach them by field instead of lookups. bind
 * finds each required child by id under the given root. It fails fast, naming the resource of the
 * first missing id, and then casts the views to their field types in the same order as ids. The
 * constructor only assigns, so code that builds an instance directly gets no checks at all.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.cynetro.ink.util.RoundedCornerLayout;
import com.cynetro.repaint.R;

/** Binding of fragment_thumb_item: root holds the ArtThumbItemRootView as its first child. */
public final class ArtThumbItemBinding {
    public final ViewGroup root;
    public final TextView title;
    public final ProgressBar progress;
    public final TextView badgeText;
    public final ImageView lockIcon;
    public final ImageView thumbImage;
    public final RoundedCornerLayout badgeLayout;
    public final FrameLayout overlay;

    public ArtThumbItemBinding(ViewGroup root, TextView title, ProgressBar progress, TextView badgeText,
                               ImageView lockIcon, ImageView thumbImage, RoundedCornerLayout badgeLayout,
                               FrameLayout overlay) {
        this.root = root;
        this.title = title;
        this.progress = progress;
        this.badgeText = badgeText;
        this.lockIcon = lockIcon;
        this.thumbImage = thumbImage;
        this.badgeLayout = badgeLayout;
        this.overlay = overlay;
    }

    public static ArtThumbItemBinding bind(View rootView) {
        // Order matters: index i here becomes views[i] in the constructor call below, so adding or
        // moving an id means changing both places.
        int[] ids = {R.id.title, R.id.progress, R.id.badgeText, R.id.lockIcon, R.id.thumbImage, R.id.badgeLayout, R.id.overlay};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName gives the full package:id/name form, so the exception says
                // exactly which view the layout lacks.
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        // Each cast throws ClassCastException if the layout uses a different class for that id,
        // and rootView must itself be a ViewGroup.
        return new ArtThumbItemBinding((ViewGroup) rootView, (TextView) views[0], (ProgressBar) views[1], (TextView) views[2],
                (ImageView) views[3], (ImageView) views[4], (RoundedCornerLayout) views[5], (FrameLayout) views[6]);
    }
}
