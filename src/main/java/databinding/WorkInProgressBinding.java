/*
 * Holds the views of the loading overlay: an info text, a spinner, a no-network image, a retry
 * button and the root layout.
 */
package databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynetro.ink.util.NoTouchConstraintLayout;

/** Binding of the library's loading overlay (layout library_work_in_progress). */
public final class WorkInProgressBinding {
    public final TextView infoTextLabel;
    /**
     * The spinner shown while loading.
     */
    public final ProgressBar progressBar;
    /**
     * The image for the no-network state.
     */
    public final ImageView noNetworkImage;
    /**
     * The button for trying the load again.
     */
    public final Button retryButton;
    /**
     * The overlay's root; as a NoTouchConstraintLayout, it swallows touches its children leave, so
     * nothing underneath is tapped.
     */
    public final NoTouchConstraintLayout workInProgressView;

    public WorkInProgressBinding(TextView infoTextLabel, ProgressBar progressBar, ImageView noNetworkImage,
                                 Button retryButton, NoTouchConstraintLayout workInProgressView) {
        this.infoTextLabel = infoTextLabel;
        this.progressBar = progressBar;
        this.noNetworkImage = noNetworkImage;
        this.retryButton = retryButton;
        this.workInProgressView = workInProgressView;
    }
}
