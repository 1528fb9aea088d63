/*
 * Fixed set of four views for the store page, the same shape as the Facebook page binding. The
 * constructor only assigns, so null or mismatched views are accepted and fail later where they are
 * used.
 */
package app.databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/** Binding of fragment_card_page_store, built by StoreCardPageFragment. */
public final class StoreCardPageBinding {
    public final Button actionButton;
    public final FrameLayout rootView;
    public final TextView message;
    public final CardView cardView;

    public StoreCardPageBinding(Button actionButton, FrameLayout rootView, TextView message, CardView cardView) {
        this.actionButton = actionButton;
        this.rootView = rootView;
        this.message = message;
        this.cardView = cardView;
    }
}
