/*
 * Encodes input in mode 3, where each accepted char maps to one of 40 values and values are handed
 * on in groups of three. encode reads chars through the shared EncoderContext and moves its
 * position forward. After each full group it asks EncoderUtils.nextMode whether mode 3 should
 * continue; any other answer sets encodingMode to 0 and ends the loop. finish always runs last, on
 * the values still buffered, and may write the unlatch char before a negative mode is reset.
 */
package app.encoding;

import app.codec.Encoder;
import app.codec.EncoderUtils;

public final class X12Encoder extends Encoder {
    public X12Encoder() {
        super(0);
    }

    @Override
    public final int encodeChar(char ch, StringBuilder sb) {
        // Values: CR 0, '*' 1, '>' 2, space 3, digits 4 to 13, 'A' to 'Z' 14 to 39. For example,
        // 'Z' gives 'Z' - 'A' + 14 = 39.
        if (ch == '\r') {
            sb.append('\0');
        } else if (ch == ' ') { // 0x20 -> 0x3
            sb.append('\3');
        } else if (ch == '*') {
            sb.append('\1');
        } else if (ch == '>') {
            sb.append('\2');
        } else if (ch >= '0' && ch <= '9') { // 0x30 to 0x39 -> 0x4 to 0xd
            sb.append((char) (ch - '0' + 4));
        } else if (ch >= 'A' && ch <= 'Z') {
            sb.append((char) (ch - 'A' + 14));
        } else {
            EncoderUtils.illegalCharacter(ch);
            throw null;
        }
        // Each accepted char always yields exactly one value.
        return 1;
    }

    @Override
    public final int getEncodingMode() {
        return 3;
    }

    @Override
    public final void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();

        while (context.hasMoreChars()) {
            char c = context.currentChar();
            // position moves past c before c is encoded, so when the loop ends every char read has
            // been counted, and finish can step back by exactly the buffer length.
            context.position++;

            encodeChar(c, buffer);

            int count = buffer.length();
            // A full group of three values is flushed at once, so fewer than three stay buffered
            // between iterations.
            if ((count % 3) == 0) {
                writeNextTriplet(context, buffer);
                // Leave this mode as soon as the lookahead from the new position picks a mode
                // other than 3.
                if (EncoderUtils.nextMode(context.latin1Message, context.position, 3) != 3) {
                    context.encodingMode = 0;
                    break;
                }
            }
        }
        finish(context, buffer);
    }

    @Override
    public final void finish(EncoderContext context, StringBuilder buffer) {
        // Must run before codewordsRemaining is computed, or a symbol too small for the current
        // codewords would be used.
        context.updateSymbolInfo(context.getCodewordCount());
        int codewordsRemaining = context.symbolInfo.dataCapacity - context.getCodewordCount();

        int count = buffer.length();

        // characters still in the buffer are encoded again by the next mode
        context.position -= count;

        // The unlatch is skipped only when chars left and codewords left are both 0 or both 1.
        if (context.latin1Message.length() - context.trailingLength - context.position > 1 ||
                codewordsRemaining > 1 ||
                context.latin1Message.length() - context.trailingLength - context.position != codewordsRemaining) {
            // unlatch unless the rest fits exactly into the remaining codewords
            context.writeChar('\u00fe');
        }

        // Only a negative mode is replaced; a 0 set by encode, or a mode still at 3, is left as it
        // is.
        if (context.encodingMode < 0) {
            context.encodingMode = 0;
        }

    }
}
