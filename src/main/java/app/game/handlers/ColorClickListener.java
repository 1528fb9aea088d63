/*
 * Handles a tap on a palette swatch: it stores the swatch's tag as the selected colour in the view
 * model, highlights the swatch, scrolls a clipped swatch into view and redraws the swatch of the
 * colour selected before.
 */
package app.game.handlers;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cardpage.ColorSwatchView;

public final class ColorClickListener implements View.OnClickListener {

    public final ColorPaletteAdapter adapter;
    public final ColorSwatchView item;
    public final int position;

    public ColorClickListener(ColorPaletteAdapter adapter, ColorSwatchView item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The old selection must be read before setValue replaces it, or the rows to redraw could
        // not be found.
        Integer previousColor = adapter.viewModel.selectedColorLiveData.getValue();
        adapter.viewModel.selectedColorLiveData.setValue((Integer) view.getTag());

        item.setSelected(true);

        Rect rect = new Rect();
        item.getGlobalVisibleRect(rect);
        // A visible width that differs from the measured width means the swatch is clipped. In
        // that case the parent RecyclerView scrolls to this position.
        if (rect.width() != item.getMeasuredWidth()) {
            RecyclerView parent = (RecyclerView) item.getParent();
            if (parent != null) {
                parent.smoothScrollToPosition(position);
            }
        }

        if (previousColor != null) {
            for (int i = 0; i < adapter.items.size(); i++) {
                ColorPaletteAdapter.ColorItem ci = (ColorPaletteAdapter.ColorItem) adapter.items.get(i);
                // ci.color is an int, so the Integer is unboxed and compared by value;
                // notifyItemChanged makes onBindViewHolder recompute the old swatch's selected
                // state from the new value.
                if (ci.color == previousColor) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }
}
