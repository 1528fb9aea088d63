/*
 * Holds the store screen's root, its buy and close buttons, and the included loading overlay.
 */
package databinding;

import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import loading.LoadingViewBinding;

/** View binding of activity_store. */
public final class StoreBinding {
    public final ConstraintLayout root;
    public final AppCompatButton buyButton;
    public final ImageButton closeButton;
    /**
     * f uses this binding's workInProgressView to show the overlay while a purchase is pending and
     * to hide it afterwards.
     */
    public final LoadingViewBinding workInProgressView;

    public StoreBinding(ConstraintLayout root, AppCompatButton buyButton, ImageButton closeButton, LoadingViewBinding workInProgressView) {
        this.root = root;
        this.buyButton = buyButton;
        this.closeButton = closeButton;
        this.workInProgressView = workInProgressView;
    }
}
