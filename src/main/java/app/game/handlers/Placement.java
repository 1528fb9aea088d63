package app.game.handlers;

import android.graphics.RectF;

/**
 * The shape a hint leads to: its bounds, its path index and its correct colour.
 */
public final class Placement {

    /**
     * Plain mutable holder: bounds starts as null and both ints start at 0 until assigned.
     */
    public RectF bounds;
    public int shapeIndex;
    public int color;
}
