/*
 * Node that emits a literal run copied from the pixel array, using the start index and length that
 * EncodingState.flushRun computed.
 */
package app.bits;

import app.bitio.BitWriter;

/**
 * Writes a run of literal bytes from a byte array into the bitstream,
 * preceded by length headers.
 */
public final class LiteralRunNode extends Node {

    public final short start;
    public final short length;

    public LiteralRunNode(Node prev, int fromIndex, int runLength) {
        super(prev);
        this.start = (short) fromIndex;
        this.length = (short) runLength;
    }

    @Override
    public void write(BitWriter writer, byte[] pixels) {
        int i = 0;
        while (i < length) {
            // Runs of up to 62 bytes get a 5-bit marker of 31 and a 5-bit count before byte 0 and
            // again before byte 31: length 40 writes counts 31, then 9. Longer runs get a single
            // header, the marker plus length minus 31 in 16 bits.
            if (i == 0 || (i == 31 && length <= 62)) {
                writer.writeBits(31, 5);
                if (length > 62) {
                    writer.writeBits(length - 31, 16);
                } else if (i == 0) {
                    writer.writeBits((int) Math.min(length, 31), 5);
                } else {
                    writer.writeBits((int) (length - 31), 5);
                }
            }
            writer.writeBits(pixels[start + i], 8);
            i++;
        }
    }

    @Override
    public String toString() {
        return "<" + start + "::" + ((start + length) - 1) + ">";
    }
}
