/*
 * An abstract base for the triplet-packing DataMatrix modes; writeNextTriplet is the step they
 * share, turning buffered values into codewords.
 */
package app.codec;

import app.encoding.EncoderContext;

/**
 * Base of the DataMatrix modes that pack three values into two codewords (C40, Text, X12).
 */
public abstract class Encoder {

    public final int kind;

    protected Encoder(int kind) {
        this.kind = kind;
    }

    public abstract int encodeChar(char c, StringBuilder sb);

    // the mode id that the look-ahead test returns for this encoder
    public abstract int getEncodingMode();

    public abstract void encode(EncoderContext context);

    public abstract void finish(EncoderContext context, StringBuilder buffer);

    /**
     * Packs the first three buffered values as 1600 * v1 + 40 * v2 + v3 + 1 into two codewords
     * (ISO/IEC 16022, 5.2.5.2) and drops them from the buffer.
     */
    public final void writeNextTriplet(EncoderContext context, StringBuilder buffer) {
        // Example: values 1, 2, 3 give 1600 + 80 + 3 + 1 = 1684, written as 6 (1684 / 256) and 148
        // (1684 % 256). The largest triple, 39 each, gives 64000, which still fits in two bytes. A
        // buffer with fewer than three values throws StringIndexOutOfBoundsException.
        int v = 1600 * buffer.charAt(0) + 40 * buffer.charAt(1) + buffer.charAt(2) + 1;
        context.writeChar((char) (v / 256));
        context.writeChar((char) (v % 256));
        buffer.delete(0, 3);
    }
}
