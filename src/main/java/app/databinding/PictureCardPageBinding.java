/*
 * Holds the picture card page's views, with the included thumbnail as a nested ArtThumbItemBinding
 * whose children are reached as pictureThumb.title and so on. Fields are set once in the
 * constructor with no lookups or checks. cardView is typed only as View, so card-specific calls
 * need a cast.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

/** Binding of fragment_card_page_picture, built by PictureCardPageFragment. */
public final class PictureCardPageBinding {
    public final FrameLayout rootView;
    public final Button actionButton;
    public final RelativeLayout actionButtonContainer;
    public final View cardView;
    public final TextView message;
    public final ArtThumbItemBinding pictureThumb;
    public final Guideline verticalGuideline;

    public PictureCardPageBinding(FrameLayout rootView, Button actionButton, RelativeLayout actionButtonContainer,
                                  View cardView, TextView message, ArtThumbItemBinding pictureThumb,
                                  Guideline verticalGuideline) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.actionButtonContainer = actionButtonContainer;
        this.cardView = cardView;
        this.message = message;
        this.pictureThumb = pictureThumb;
        this.verticalGuideline = verticalGuideline;
    }
}
