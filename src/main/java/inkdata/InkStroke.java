/*
 * Plain data holder for one stroke, filled field by field by InkData.
 */
package inkdata;

import android.graphics.PointF;

/** One numbered cell: its correct colour, label size and label point. */
public final class InkStroke {
    public Integer index;
    public int color;
    public float size;
    public PointF position;
}
