/*
 * Reads the small per-level save record that a thumbnail needs, and turns it into an immutable
 * colour-and-progress value. load reads exactly ten bytes and yields null on any failure; lookup
 * only chooses the directory and then delegates to load.
 */
package coloring;

import app.catalog.GameCatalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * What a level's thumbnail shows of its save, from save/<name>.ts as GameViewModel.saveLevel writes
 * it (little-endian: byte 1, a flag byte, the int colour, the float locked fraction).
 */
public final class ThumbState {

    /** The thumbnail's background colour, or null when the flag says none was stored. */
    public final Integer color;
    /** Locked fraction of the level: 1 when finished. */
    public final float progress;
    /** The same fraction under the name the thumbnails read. */
    public final float score;

    private ThumbState(Integer color, float progress) {
        this.color = color;
        this.progress = progress;
        this.score = progress;
    }

    /** Null when the level has no readable .ts file. */
    public static ThumbState load(File saveDir, String name) {
        // 1 skipped byte + 1 flag byte + 4 colour bytes + 4 float bytes = 10.
        byte[] bytes = new byte[10];
        try (FileInputStream in = new FileInputStream(new File(saveDir, name + ".ts"))) {
            // A short read or a missing file gives null, so callers never see a half-read state.
            if (in.read(bytes) != bytes.length) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Skips the leading byte; its value is not checked.
        buffer.get();
        // Only a flag of exactly 1 keeps the colour; 0 or any other value gives a null colour,
        // though the four colour bytes are still consumed so the float lines up.
        boolean hasColor = buffer.get() == 1;
        int color = buffer.getInt();
        return new ThumbState(hasColor ? color : null, buffer.getFloat());
    }

    /** load from the given save dir, or from the catalog's when it is null. */
    public static ThumbState lookup(File saveDir, String name) {
        // With a null saveDir, the catalog singleton's saveDir is used.
        return load(saveDir != null ? saveDir : GameCatalog.getInstance().saveDir, name);
    }
}
