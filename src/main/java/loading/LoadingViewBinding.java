/*
 * Holds references to the loading overlay's views: the root layout, the progress bar and the
 * work-in-progress layout, all set once at construction.
 */
package loading;

import android.widget.ProgressBar;

import com.cynetro.ink.util.NoTouchConstraintLayout;

/** View binding of the store's loading overlay (workInProgressView). */
public final class LoadingViewBinding {
    public final NoTouchConstraintLayout root;
    public final ProgressBar libraryLoadingProgressBar;
    public final NoTouchConstraintLayout workInProgressView;

    /**
     * The binding never looks views up itself; callers pass in the already inflated views.
     */
    public LoadingViewBinding(NoTouchConstraintLayout root, ProgressBar libraryLoadingProgressBar, NoTouchConstraintLayout workInProgressView) {
        this.root = root;
        this.libraryLoadingProgressBar = libraryLoadingProgressBar;
        this.workInProgressView = workInProgressView;
    }
}
