/*
 * Shows a list of catalog entries as a RecyclerView grid of ThumbAdapter thumbs. onCreate fixes
 * the column count, and onCreateView builds the layout manager, padding and spacing and attaches
 * the adapter. onConfigurationChanged resets span count and spacing on rotation. Span count is the
 * column count, doubled in landscape. The grid's scroll state is saved when the view is destroyed
 * and restored when it is rebuilt.
 */
package app.cardpage;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.CatalogEntry;
import com.cynetro.ink.InkAplication;
import com.cynetro.repaint.R;

import java.util.List;

/**
 * Grid of catalog thumbs. Set scenes before the view is created, or no adapter is attached.
 */
public class ThumbListFragment extends Fragment {
    /**
     * Replaced in onCreate before any view exists, so the 3 here only stands until then.
     */
    public int columns = 3;
    public List<CatalogEntry> scenes;
    public GridLayoutManager gridLayout;
    public RecyclerView recyclerView;
    /**
     * Scroll state kept across view recreation while the fragment instance lives; null before the
     * first onDestroyView.
     */
    public LinearLayoutManager.SavedState savedState;
    /**
     * Passed to ThumbAdapter as its selectable flag.
     */
    public boolean showTitles = false;

    public static final class SpacingDecoration extends RecyclerView.ItemDecoration {
        public final float spacing;

        public SpacingDecoration() {
            // Spacing as a fraction of the list's shorter side.
            this.spacing = 0.029f;
        }

        @Override
        public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            // Half the gap goes on each side, so neighbours add up to a full gap: a 1080x1920 list
            // gives 31 px, which becomes 15 per side.
            int i = ((int) (((float) Math.min(recyclerView.getWidth(), recyclerView.getHeight())) * this.spacing)) / 2;
            rect.top = i;
            rect.bottom = i;
            rect.right = i;
            rect.left = i;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // For example, 2 columns in landscape give 4 spans.
        this.gridLayout.setSpanCount((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1) * this.columns);
        // The old decoration is removed only when one is present.
        if (this.recyclerView.getItemDecorationCount() > 0) {
            this.recyclerView.removeItemDecorationAt(0);
        }
        // Keeps a single SpacingDecoration, so offsets do not stack on each rotation.
        this.recyclerView.addItemDecoration(new SpacingDecoration());
        this.recyclerView.invalidate();
        // re-measure the item decorations
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView.getItemDecorationCount() != 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // Throws if called during a layout or scroll pass.
                layoutManager.assertNotInLayoutOrScroll("Cannot invalidate item decorations during a scroll or layout");
            }
            recyclerView.invalidateItemDecorations();
            recyclerView.requestLayout();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int i;
        super.onCreate(bundle);
        // Tablets default to 3 columns and phones to 2. An arguments bundle with a column-count
        // value replaces this.
        this.columns = InkAplication.isTablet() ? 3 : 2;
        if (getArguments() != null) {
            // A missing key leaves the device default in place.
            this.columns = getArguments().getInt("column-count", this.columns);
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            i = 2;
        } else {
            i = 1;
        }
        // This manager is replaced in onCreateView when columns exceeds 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), this.columns * i);
        this.gridLayout = gridLayoutManager;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int i;
        View inflate = layoutInflater.inflate(R.layout.fragment_thumb_item_list, viewGroup, false);
        if (inflate instanceof RecyclerView) {
            this.recyclerView = (RecyclerView) inflate;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                i = 2;
            } else {
                i = 1;
            }
            // One column or fewer uses a plain vertical list with no padding or decoration.
            if (this.columns <= 1) {
                this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            } else {
                this.gridLayout = new GridLayoutManager(getContext(), this.columns * i);
                LinearLayoutManager.SavedState savedState = this.savedState;
                if (savedState != null) {
                    // Restores the scroll position saved by onDestroyView.
                    this.gridLayout.onRestoreInstanceState(savedState);
                }
                this.recyclerView.setLayoutManager(this.gridLayout);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // On a 1080 px wide screen this is 31 * 2 / 4 = 15 px, equal to
                // SpacingDecoration's per-side offset when the list spans the screen. The gap at
                // each edge then matches the 30 px inner gap.
                int min = (((int) (((float) Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)) * 0.029f)) * 2) / 4;
                this.recyclerView.setPadding(min, 0, min, 200);
                this.recyclerView.addItemDecoration(new SpacingDecoration());
            }
            List<CatalogEntry> list = this.scenes;
            if (list != null) {
                RecyclerView recyclerView = this.recyclerView;
                recyclerView.setAdapter(new ThumbAdapter(list, this.showTitles));
                // Keeps up to two off-screen views ready for reuse without rebinding.
                this.recyclerView.setItemViewCacheSize(2);
            }
        }
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // The cast works because GridLayoutManager extends LinearLayoutManager and saves the same
        // state type.
        this.savedState = (LinearLayoutManager.SavedState) this.gridLayout.onSaveInstanceState();
        super.onDestroyView();
    }
}
