package app.game.handlers;

import android.graphics.RectF;

/**
 * Holds a rectangle and two integer values.
 */
public final class Placement {

    /**
     * Plain mutable holder: bounds starts as null and both ints start at 0 until assigned.
     */
    public RectF bounds;
    public int count;
    public int index;
}
