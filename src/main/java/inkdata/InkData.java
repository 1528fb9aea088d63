/*
 * Parses a level file's header and stroke table from a byte buffer at construction, filling a
 * StrokeMap, and decodes the SVG text on demand from the same backing array. The constructor sets
 * the buffer to little-endian and moves its position, so the buffer is shared, changed state.
 * readSvg uses absolute array indexes, so it does not depend on the position.
 */
package inkdata;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * One level file (.ink), little-endian:
 * int svgLength, the SVG text (UTF-8, svgLength bytes);
 * int flagCount (above 0 for a photo level);
 * int imageOffset, int imageLength (the embedded background photo, offset from the file start;
 * length 0 when there is none);
 * int strokeCount, then per stroke: int index (the shape's position among the SVG shapes),
 * int color (ARGB), float size, float labelX, float labelY (size and label point are in the
 * 4096-pixel space of the level's index bitmap);
 * the photo bytes, if any; and last the 16-byte MD5 of everything before it (GameCatalog.verifyPack).
 */
public final class InkData {
    public final ByteBuffer buffer;
    public final StrokeMap strokeMap = new StrokeMap();
    public final int svgLength;

    public InkData(ByteBuffer buffer) {
        this.buffer = buffer;
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(0);
        svgLength = buffer.getInt();
        // Skips the 4-byte length and the SVG bytes, so an svgLength of 100 puts the next int at
        // offset 104.
        buffer.position(4 + svgLength);
        strokeMap.flagCount = buffer.getInt();
        strokeMap.imageOffset = buffer.getInt();
        strokeMap.imageLength = buffer.getInt();
        int count = buffer.getInt();
        for (int i = 0; i < count; i++) {
            InkStroke stroke = new InkStroke();
            stroke.index = buffer.getInt();
            stroke.color = buffer.getInt();
            stroke.size = buffer.getFloat();
            // Label X is read before label Y, matching the file layout.
            stroke.position = new android.graphics.PointF(buffer.getFloat(), buffer.getFloat());
            // A repeated index replaces the earlier stroke in the map.
            strokeMap.strokes.put(stroke.index, stroke);
        }
    }

    public final String readSvg() {
        // Needs a heap buffer with a backing array, since array() throws otherwise; arrayOffset
        // covers a buffer sliced from a larger array.
        return new String(buffer.array(), buffer.arrayOffset() + 4, svgLength, StandardCharsets.UTF_8);
    }
}
