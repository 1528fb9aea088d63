/*
 * Holds the overlay's views as given; the constructor neither looks views up nor checks them for
 * null. The fields are final, so one binding serves one inflation of the layout.
 */
package workprogress;

import android.widget.ProgressBar;

import com.cynetro.ink.util.NoTouchConstraintLayout;

/**
 * Binding of the My Work loading overlay (layout work_in_progress): root and layout are the same
 * view. The trailing int of the constructor carries nothing the app reads.
 */
public final class WorkInProgressBinding {
    public final NoTouchConstraintLayout rootView;
    public final ProgressBar libraryLoadingProgressBar;
    public final NoTouchConstraintLayout layout;

    public WorkInProgressBinding(NoTouchConstraintLayout rootView, ProgressBar libraryLoadingProgressBar,
                                 NoTouchConstraintLayout layout, int unused) {
        this.rootView = rootView;
        this.libraryLoadingProgressBar = libraryLoadingProgressBar;
        this.layout = layout;
    }
}
