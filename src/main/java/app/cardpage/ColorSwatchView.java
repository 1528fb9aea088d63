/*
 * Color picker button: a ConstraintLayout holding an image button tinted with its color, a text
 * label and a selection icon. Setting a color works out from its brightness whether the label
 * reads black or white. It then tints the selection icon a little darker or lighter than the color
 * to match.
 */
package app.cardpage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynetro.repaint.R;

public final class ColorSwatchView extends ConstraintLayout {
    public Color color;
    public boolean darkText;
    public ImageButton button;
    public TextView label;
    public ImageView selectIcon;

    public ColorSwatchView(Context context) {
        super(context);
        View view = View.inflate(getContext(), R.layout.color_button, this);
        this.button = (ImageButton) view.findViewById(R.id.colorButton);
        this.label = (TextView) view.findViewById(R.id.textView);
        this.selectIcon = (ImageView) view.findViewById(R.id.selectImage);
        // This light gray tint stays until the first color is set.
        this.selectIcon.setImageTintList(ColorStateList.valueOf(Color.parseColor("#dddddd")));
    }

    /**
     * Moves each channel 20% toward 0 for dark text and 20% toward 1 otherwise, so a 0.5 channel
     * becomes 0.4 or 0.6.
     */
    private Color getStrokeColor() {
        if (this.darkText) {
            float red = this.color.red() - (this.color.red() * 0.2f);
            float green = this.color.green() - (this.color.green() * 0.2f);
            float blue = this.color.blue() - (0.2f * this.color.blue());
            return Color.valueOf(red, green, blue);
        }
        float red2 = this.color.red() + ((1.0f - this.color.red()) * 0.2f);
        float green2 = this.color.green() + ((1.0f - this.color.green()) * 0.2f);
        float blue2 = this.color.blue() + ((1.0f - this.color.blue()) * 0.2f);
        return Color.valueOf(red2, green2, blue2);
    }

    private void setColor(Integer num) {
        this.color = Color.valueOf(num.intValue());
        int intValue = num.intValue();
        // perceived brightness of the color
        int brightness = (Color.red(intValue) * 299 + Color.green(intValue) * 587 + Color.blue(intValue) * 114) / 1000;
        this.darkText = brightness >= 175;
        ImageButton imageButton = this.button;
        setTextColor(Integer.valueOf(this.darkText ? Color.BLACK : Color.WHITE));
        imageButton.setTag(num);
        imageButton.setBackgroundTintList(ColorStateList.valueOf(num.intValue()));
        this.selectIcon.setImageTintList(ColorStateList.valueOf(getStrokeColor().toArgb()));
    }

    /**
     * Returns null until a color has been set.
     */
    public Integer getColor() {
        return this.color == null ? null : Integer.valueOf(this.color.toArgb());
    }

    public final void setColor(int i) {
        Integer color2 = getColor();
        // Skips re-tinting when the value equals the current one.
        if (color2 == null || i != color2.intValue()) {
            setColor(Integer.valueOf(i));
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // The listener goes on the inner button, not on this layout.
        this.button.setOnClickListener(onClickListener);
    }

    @Override
    public void setSelected(boolean z) {
        if (z) {
            this.selectIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the layout does not shift when selection
            // changes.
            this.selectIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setText(String str) {
        this.label.setText(str);
    }

    public void setTextColor(Integer num) {
        this.label.setTextColor(num.intValue());
    }
}
