/*
 * Holds one row buffer per frame and expands the buffers into a scaled byte bitmap. Each buffer is
 * created with (scale + 4) × 17 + 1 as its first constructor argument. The field scale keeps scale
 * × 17 and sets the output width. index starts at -1, so it must be set before currentFrame is
 * called.
 */
package app.pdf417;

import buffers.TypedBuffer;

public final class ImageGrid {
    public final int scale;
    public int index;
    public final TypedBuffer[] frames;
    public final int frameCount;

    public ImageGrid(int frames, int scale) {
        this.frames = new TypedBuffer[frames];
        for (int i = 0, e = this.frames.length; i < e; i++) {
            this.frames[i] = new TypedBuffer((scale + 4) * 17 + 1, 3);
        }

        this.scale = scale * 17;
        this.frameCount = frames;
        this.index = -1;
    }

    public final TypedBuffer currentFrame() {
        return frames[index];
    }

    public final byte[][] expandRows(int scale, int heightScale) {
        byte[][] scales = new byte[frameCount * heightScale][this.scale * scale];
        for (int i = 0, e = frameCount * heightScale; i < e; i++) {
            // Rows are filled bottom up: with 2 frames and heightScale 3, frame 0 fills rows 5, 4,
            // 3 and frame 1 fills rows 2, 1, 0.
            var index = (frameCount * heightScale) - i - 1;
            var crop = frames[i / heightScale];
            var scaled = new byte[((byte[]) crop.data).length * scale];
            // Each byte is repeated scale times across: data [a, b] with scale 2 gives [a, a, b,
            // b]; this array replaces the row allocated above.
            for (int k = 0, eK = scaled.length; k < eK; k++) {
                scaled[k] = ((byte[]) crop.data)[k / scale];
            }
            scales[index] = scaled;
        }
        return scales;
    }
}
