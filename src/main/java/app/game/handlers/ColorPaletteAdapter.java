/*
 * RecyclerView adapter for the colour palette: setItems copies the colours that are not fully
 * completed into ColorItem rows, onBindViewHolder paints each row's swatch, number and selection
 * from the GameViewModel, and each bind attaches a ColorClickListener that changes the selection
 * and refreshes the old row.
 */
package app.game.handlers;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cardpage.ColorSwatchView;
import prefs.PreferenceStore;

import com.cynetro.ink.game.GameViewModel;
import com.cynetro.repaint.R;

import java.util.ArrayList;
import java.util.List;

public final class ColorPaletteAdapter extends RecyclerView.Adapter {
    public GameViewModel viewModel;
    public final ArrayList items;
    public boolean autoSelectNext;

    public ColorPaletteAdapter(ArrayList arrayList, GameViewModel gameViewModel) {
        this.viewModel = gameViewModel;
        this.items = new ArrayList();
        if (arrayList != null) {
            this.setItems(arrayList, false);
        }
        // Read once when the adapter is built, with false as the default, so a later change of the
        // preference is not seen by this instance.
        this.autoSelectNext = PreferenceStore.getPreferences().getBoolean("autoSelectNextColor", false);
    }

    public final void setItems(List<Integer> colorList, final boolean notifyChange) {
        this.items.clear();
        int index = 0;
        while (index < colorList.size()) {
            final Integer color = colorList.get(index);
            // Only colours with a completion ratio below 1.0 are kept, while index stays the
            // colour's position in the full list: if B in [A, B, C] is complete, A and C show 1
            // and 3.
            if (this.viewModel.getCompletionRatio(color) < 1.0F) {
                final ColorItem item = new ColorItem();
                item.color = color;
                item.fraction = this.viewModel.getCompletionRatio(color);
                item.index = index;
                this.items.add(item);
            }
            index++;
        }
        if (notifyChange) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.items;
        return (arrayList == null) ? 0 : arrayList.size();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        final ColorViewHolder colorViewHolder = (ColorViewHolder) viewHolder;
        final ColorItem colorItem = (ColorItem) this.items.get(n);
        final ColorSwatchView itemView = colorViewHolder.itemView;
        itemView.setColor(colorItem.color);
        // A swatch is selected only when the view model holds a colour and it equals this row's
        // colour.
        itemView.setSelected(this.viewModel.selectedColorLiveData.getValue() != null && (int) this.viewModel.selectedColorLiveData.getValue() == colorItem.color);
        final TextView textView = itemView.findViewById(R.id.textView);
        // A fraction below 1.0 shows the 1-based position from the full colour list; otherwise a
        // check mark is shown.
        if (colorItem.fraction < 1.0f) {
            final String string = Integer.toString(colorItem.index + 1);
            if (string != textView.getText()) {
                textView.setText(string);
            }
        } else {
            textView.setText("✓");
        }
        // Each bind sets a new listener carrying the current position, used for scrolling when the
        // swatch is clipped.
        itemView.setOnClickListener(new ColorClickListener(this, itemView, n));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        final ColorSwatchView view = new ColorSwatchView(viewGroup.getContext());
        return new ColorViewHolder(view);
    }

    public static final class ColorViewHolder extends RecyclerView.ViewHolder {
        public final ColorSwatchView itemView;

        public ColorViewHolder(ColorSwatchView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public static final class ColorItem {
        public int color;
        public float fraction;
        public int index;
    }
}
