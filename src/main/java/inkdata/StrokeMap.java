/*
 * Mutable holder filled by InkData's constructor. The stroke map is keyed by each stroke's shape
 * index, so a duplicate index overwrites the earlier stroke.
 */
package inkdata;

import java.util.HashMap;
import java.util.Map;

/** The level's numbered strokes, keyed by shape index, and where its background photo lies. */
public final class StrokeMap {
    public final Map<Integer, InkStroke> strokes = new HashMap<>();
    public int flagCount;
    public int imageOffset;
    public int imageLength;
}
