/*
 * Checks the Aztec, DataMatrix and PDF417 encoders against hand-worked bit strings and codeword
 * lists. The Aztec tests build an EncodingState chain. The bits helper replays its Node list
 * oldest first into a BitWriter and renders it as a string of '0' and '1', so its length can be
 * compared with the cost the state tracks. The DataMatrix tests drive an EncoderContext through
 * X12Encoder, then inspect the codewords, the chosen SymbolSize and ModuleMatrix placement
 * directly. The PDF417 tests call the static Base900Codec compaction methods with a StringBuilder
 * sink and compare its chars as ints.
 */
package app.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.bitio.BitWriter;
import app.bits.EncodingState;
import app.bits.Node;
import app.geometry.Dimension;
import app.pdf417.Base900Codec;
import app.pdf417.ImageGrid;

import java.util.ArrayDeque;

import org.junit.Test;

/** The three barcode encoders on known inputs, checked against their standards' rules. */
public class BarcodeEncodersTest {

    // ---- Aztec (ISO/IEC 24778): mode latches, shifts and binary-shift runs ----

    private static String bits(EncodingState state, byte[] data) {
        // Nodes link backwards from the newest through previous, so pushing each onto the deque
        // reverses them and the loop below then runs from the first token to the last, the order
        // the bits must appear in.
        ArrayDeque<Node> chain = new ArrayDeque<>();
        for (Node n = state.node; n != null; n = n.previous) chain.push(n);
        BitWriter w = new BitWriter();
        // Each node writes its own bits, and data supplies the raw bytes that binary-shift nodes
        // copy out, so an empty array is enough when the chain has no such node.
        for (Node n : chain) n.write(w, data);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < w.size; i++) sb.append(w.get(i) ? '1' : '0');
        return sb.toString();
    }

    @Test
    public void aztecTokenChainLatchesAndShifts() {
        // "Ab1.C": A=2 (upper), L/L=28 then b=3, D/L=30 then '1'=3 in 4 bits,
        // P/S=0 (4 bits) then '.'=19, U/L=14 (4 bits) then C=4.
        EncodingState s = EncodingState.INITIAL.withBits(0, 2).withBits(1, 3).withBits(2, 3)
                .withOffset(4, 19).withBits(0, 4);
        // The nine segments add up to 5+5+5+5+4+4+5+4+5 = 42 bits, the same cost toString reports
        // below, so the written length and the tracked cost agree.
        assertEquals("00010" + "11100" + "00011" + "11110" + "0011" + "0000" + "10011" + "1110" + "00100",
                bits(s, new byte[0]));
        assertEquals("UPPER bits=42 bytes=0", s.toString());
        // A state dominates when its cost plus the latch to the other's mode (upper -> lower: 5 bits)
        // is no more than the other's cost.
        EncodingState upper = new EncodingState(Node.EMPTY, 0, 0, 9);
        // Upper at cost 9 plus the 5-bit latch to lower gives 14, which is not more than 14, so it
        // dominates. Against a cost of 13 the sum exceeds it and it does not.
        assertTrue(upper.dominates(new EncodingState(Node.EMPTY, 1, 0, 14)));
        assertEquals(false, upper.dominates(new EncodingState(Node.EMPTY, 1, 0, 13)));
    }

    @Test
    public void aztecBinaryShiftHeadersAndCost() {
        // B/S (31), a 5-bit length up to 31, a second header before byte 32 when the run is at
        // most 62 bytes, otherwise 5 zero bits and an 11-bit length - 31.
        for (int len : new int[]{3, 40, 63}) {
            byte[] data = new byte[len];
            // The state starts in digit mode (2) at zero cost, so the run must be preceded by a
            // 4-bit U/L, which is why every expected string begins with "1110".
            EncodingState s = new EncodingState(Node.EMPTY, 2, 0, 0); // digit: U/L (4 bits) first
            for (int i = 0; i < len; i++) {
                // Setting the high bit puts every byte outside the 7-bit text sets, so each
                // advance joins the binary-shift run, and the low bits keep the bytes distinct.
                data[i] = (byte) (0x80 | i);
                s = s.advance(i);
            }
            // flushRun closes the open run of len bytes and adds its header, and afterwards the
            // state is in upper mode (0), as asserted below.
            s = s.flushRun(len);
            String b = bits(s, data);
            // The cost the state counted must equal the number of bits actually written.
            assertEquals(s.cost, b.length());
            assertEquals(0, s.mode);
            // header counts the bits after the U/L up to the first data byte: 5 for B/S plus a
            // 5-bit length, or 5 + 5 zero bits + an 11-bit length for runs over 62.
            int header = len > 62 ? 21 : 10;
            assertEquals("1110" + "11111", b.substring(0, 9));
            // The length field spans bits 9 to 4+header. For 3 it reads 3, for 40 it reads 31
            // because the first header covers 31 bytes, and for 63 it reads 63-31 = 32 in 11 bits.
            assertEquals(len > 62 ? len - 31 : Math.min(len, 31), Integer.parseInt(b.substring(9, 4 + header), 2));
            // The first data byte is 0x80|0 = 0x80, so its eight bits follow the header directly.
            assertEquals("10000000", b.substring(4 + header, 12 + header));
            // Only a run of 32 to 62 bytes pays the second 10-bit header. For 40 bytes that gives
            // 4 + 10 + 10 + 320 = 344 bits.
            int extra = len > 31 && len <= 62 ? 10 : 0;
            assertEquals(4 + header + extra + 8 * len, b.length());
        }
    }

    // ---- DataMatrix (ISO/IEC 16022): X12, placement, symbol sizes ----

    private static String codewords(EncoderContext c) {
        StringBuilder sb = new StringBuilder();
        // Each char of the codewords buffer holds one codeword value, printed in decimal and
        // separated by spaces.
        for (int i = 0; i < c.codewords.length(); i++) sb.append(i == 0 ? "" : " ").append((int) c.codewords.charAt(i));
        return sb.toString();
    }

    @Test
    public void x12PacksTripletsAndUnlatches() {
        // X12 values: CR 0, * 1, > 2, space 3, digits 4-13, A-Z 14-39; (1600 v1 + 40 v2 + v3 + 1)
        // as two codewords. "ABC" = 14,15,16 -> 23017 = 89*256 + 233.
        EncoderContext c = new EncoderContext("ABC>ABC123>AB");
        // encode starts already inside X12, so the latch that ASCII mode would have written is
        // added by hand.
        c.writeChar((char) 238); // the latch to X12 that ASCII mode writes
        new X12Encoder().encode(c);
        // The last 'B' is left for ASCII; one char fits the one codeword left in an 8x32 symbol, so
        // no unlatch.
        assertEquals("238 89 233 14 192 100 207 44 31", codewords(c));
        // Four triplets consumed twelve of the thirteen chars: ">AB" = 2,14,15 gives 3776 =
        // 14*256+192, and "C12" gives 100 207. Only the final 'B' is left.
        assertEquals(12, c.position);
        // Mode 0 means the context is back in ASCII even though no 254 was written.
        assertEquals(0, c.encodingMode);
        // Nine codewords plus one for the remaining 'B' fill the 10 data codewords of the 8x32
        // symbol exactly.
        assertEquals(10, c.symbolInfo.dataCapacity);

        c = new EncoderContext("ABC>ABC123>AB");
        c.forceMode = ForceMode.FORCE_SQUARE; // 16x16 holds 12: three left, so unlatch (254)
        c.writeChar((char) 238);
        new X12Encoder().encode(c);
        // The 254 follows the same four triplets, and the final 'B' is left for the encoder that
        // runs next.
        assertEquals("238 89 233 14 192 100 207 44 31 254", codewords(c));

        // Lower-case text ahead makes the look-ahead leave X12 after the first triplet.
        c = new EncoderContext("ABCabcdefgh");
        c.writeChar((char) 238);
        new X12Encoder().encode(c);
        // Only "ABC" is packed, as 89 233, before the unlatch, and position 3 leaves "abcdefgh"
        // for another encoder.
        assertEquals("238 89 233 254", codewords(c));
        assertEquals(3, c.position);
        // 'a' has no X12 value, so encodeChar rejects it with an exception.
        assertThrows(IllegalArgumentException.class, () -> new X12Encoder().encodeChar('a', new StringBuilder()));
    }

    @Test
    public void placementPutsCodewordBitsInUtahShapeAndWraps() {
        // 0xA5 = 10100101: bit 1 (MSB) at (r-2,c-2), 2 (r-2,c-1), 3 (r-1,c-2), 4 (r-1,c-1),
        // 5 (r-1,c), 6 (r,c-2), 7 (r,c-1), 8 (r,c).
        ModuleMatrix m = new ModuleMatrix("\u00a5", 8, 8);
        // Places codeword 0 with its corner module at row 4, column 4.
        m.placeModule(4, 4, 0);
        int[][] expect = {{2, 2, 1}, {2, 3, 0}, {3, 2, 1}, {3, 3, 0}, {3, 4, 0}, {4, 2, 1}, {4, 3, 0}, {4, 4, 1}};
        // The matrix is row-major with width 8, so cell (r,c) sits at r*8+c, and each triple is
        // row, column and expected bit.
        for (int[] e : expect) assertEquals(e[2], m.matrix[e[0] * 8 + e[1]]);
        assertEquals(-1, m.matrix[0]);
        // Off the top: row += 10, col += 4 - (10 + 4) % 8; off the left likewise with the width.
        m = new ModuleMatrix("\u00a5", 10, 10);
        // Row -1 wraps to 9, and column 5 becomes 5 + 4 - 6 = 3. Bit 1 of 0xA5 is 1, asserted at
        // 9*10+3.
        m.placeBit(-1, 5, 0, 1);
        // Column -1 wraps to 9, and row 5 becomes 5 + 4 - 6 = 3. Bit 2 of 0xA5 is 0, asserted at
        // 3*10+9.
        m.placeBit(5, -1, 0, 2);
        assertEquals(1, m.matrix[9 * 10 + 3]);
        assertEquals(0, m.matrix[3 * 10 + 9]);
    }

    @Test
    public void symbolSizeIsSmallestThatFits() {
        // 9 codewords: 8x32 (10) in any shape, 16x16 (12) when square is forced.
        SymbolSize s = SymbolSize.lookup(9, ForceMode.FORCE_NONE, null, null);
        assertEquals(10, s.dataCapacity);
        assertTrue(s.rectangular);
        assertEquals(12, SymbolSize.lookup(9, ForceMode.FORCE_SQUARE, null, null).dataCapacity);
        // With rectangles forced, 11 codewords no longer fit the 8x32 symbol's 10, so the next
        // rectangle, with 16, is chosen.
        assertEquals(16, SymbolSize.lookup(11, ForceMode.FORCE_RECTANGLE, null, null).dataCapacity);
        // At least 12x12: 10x10 (3) is skipped.
        assertEquals(5, SymbolSize.lookup(1, ForceMode.FORCE_NONE, new Dimension(12, 12), null).dataCapacity);
        // With the maximum at 20x20, no square holds 23 codewords, so lookup throws.
        assertThrows(IllegalArgumentException.class,
                () -> SymbolSize.lookup(23, ForceMode.FORCE_SQUARE, null, new Dimension(20, 20)));
        // 144x144: 1558 data codewords in 10 blocks, 8 of 156 and 2 of 155.
        SymbolSize big = SymbolSize.lookup(1, ForceMode.FORCE_NONE, new Dimension(144, 144), null);
        int sum = 0;
        // Block indexes start at 1, and the per-block counts must add up to the capacity: 8*156 +
        // 2*155 = 1248 + 310 = 1558.
        for (int i = 1; i <= big.getBlockCount(); i++) sum += big.getDataCodewords(i);
        assertEquals(1558, big.dataCapacity);
        assertEquals(1558, sum);
        assertEquals(2, SymbolSize.lookup(200, ForceMode.FORCE_NONE, null, null).getBlockCount()); // 52x52: 2 blocks of 102
    }

    // ---- PDF417 (ISO/IEC 15438): text, byte and numeric compaction ----

    private static int[] ints(StringBuilder sb) {
        // Each char of the sink is one codeword below 929, widened to int.
        int[] r = new int[sb.length()];
        for (int i = 0; i < r.length; i++) r[i] = sb.charAt(i);
        return r;
    }

    @Test
    public void textCompactionUsesSubModeTables() {
        // Pairs of sub-mode values h*30+l, an odd count padded with 29. "PDF417": P=15 D=3 F=5,
        // ml=28, 4 1 7 -> 453 178 121 239 (the standard's example).
        Object[][] cases = {
                {"PDF417", new int[]{453, 178, 121, 239}, 2},
                // ll=27 a=0, ml=28 1=1, pl=25 !=10, ?=25, al=29, B=1 (+ pad 29)
                {"a1!?B", new int[]{810, 841, 760, 779, 59}, 0},
                // ml, 1, ps=29 !=10 (one punctuation char), ll a=0
                {"1!a", new int[]{841, 880, 810}, 1},
                // alpha: ps ';'=0; lower: as=27 before one upper letter; ml, '&'=10, CR=11
                {"A;B", new int[]{29, 1}, 0},
                {"aBc&\r", new int[]{810, 811, 88, 311}, 2},
        };
        for (Object[] c : cases) {
            StringBuilder sb = new StringBuilder();
            String msg = (String) c[0];
            // The leading "x" with a start of 1 checks that encodeText honours its offset. The
            // last argument is the starting sub-mode (0 for alpha), and the return value is the
            // sub-mode in force at the end, compared with c[2].
            int mode = Base900Codec.encodeText("x" + msg, 1, msg.length(), sb, 0);
            assertArrayEquals(msg, (int[]) c[1], ints(sb));
            assertEquals(msg, c[2], mode);
        }
        // The standard's mixed (values 0-24, 26 space) and punctuation (0-28) tables, in order.
        String[] tables = {"0123456789&\r\t,:#-.$/+%*=^", ";<>@[\\]_`~!\r\t,:\n-.$/\"|*()?{}'"};
        for (int t = 0; t < 2; t++) {
            String table = tables[t];
            StringBuilder sb = new StringBuilder();
            // Starting in mixed (2) or punctuation (3), every char belongs to the current
            // sub-mode, so no switch occurs and the returned mode equals the start. A char's value
            // is its index in the table.
            assertEquals(2 + t, Base900Codec.encodeText(table, 0, table.length(), sb, 2 + t));
            for (int i = 0; i < table.length(); i += 2) {
                // Pair i packs as 30*i + (i+1), or with 29 as padding when the last char is alone.
                // For example "01" in mixed gives 0*30+1 = 1.
                assertEquals("value " + i, 30 * i + (i + 1 < table.length() ? i + 1 : 29), sb.charAt(i / 2));
            }
        }
        StringBuilder space = new StringBuilder();
        Base900Codec.encodeText(" ", 0, 1, space, 2);
        // Space is value 26 in mixed, padded with 29: 26*30+29 = 809.
        assertEquals(26 * 30 + 29, space.charAt(0));
    }

    @Test
    public void byteAndNumericCompaction() {
        // 913 shifts one byte; 924 latches a multiple of 6, else 901; 6 bytes -> 5 base-900
        // codewords, the rest one codeword a byte.
        StringBuilder sb = new StringBuilder();
        // One byte takes the 913 shift and then its own value, 0xE9.
        Base900Codec.encodeBytes(new byte[]{(byte) 0xE9}, 1, 0, sb);
        assertArrayEquals(new int[]{913, 0xE9}, ints(sb));
        sb.setLength(0);
        // The first six bytes form one five-codeword group, and the seventh goes alone as 255. A
        // count of 7 is not a multiple of 6, so the latch is 901.
        Base900Codec.encodeBytes(new byte[]{1, 2, 3, 4, 5, 6, (byte) 0xFF}, 7, 0, sb);
        // 0x010203040506 = 1108152157446 = 1*900^4 + 620*900^3 + 89*900^2 + 74*900 + 846
        assertArrayEquals(new int[]{901, 1, 620, 89, 74, 846, 255}, ints(sb));
        sb.setLength(0);
        Base900Codec.encodeBytes("ABCDEFABCDEF".getBytes(), 12, 0, sb);
        // Twelve bytes are a multiple of 6, so the latch is 924, and the two identical "ABCDEF"
        // groups give the same five codewords.
        assertArrayEquals(new int[]{924, 109, 326, 368, 127, 330, 109, 326, 368, 127, 330}, ints(sb));
        // Numeric: "1" + up to 44 digits in base 900; the standard's example 000213298174000.
        sb.setLength(0);
        // Starting at index 2 skips "ab". The fifteen digits, led by the added "1" that keeps
        // their leading zeros, become six base-900 codewords.
        Base900Codec.encodeDigits(2, 15, "ab000213298174000", sb);
        assertArrayEquals(new int[]{1, 624, 434, 632, 282, 200}, ints(sb));
        sb.setLength(0);
        // Forty-five digits split into a group of 44 and a group of 1.
        Base900Codec.encodeDigits(0, 45, "000000000000000000000000000000000000000000007", sb);
        assertEquals(16, sb.length()); // 15 codewords for "1" + 44 zeros, then "17" = 17
        // The last group "7" with its leading 1 is 17, below 900, so it takes one codeword.
        assertEquals(17, sb.charAt(15));
    }

    @Test
    public void gridScalesRowsAndFlipsThem() {
        ImageGrid grid = new ImageGrid(2, 1);
        // index picks the frame currentFrame returns, here the first grid row.
        grid.index = 0;
        ((byte[]) grid.currentFrame().data)[0] = 1;
        // Two output rows come back, each twice as wide. Each row is (1 column + 4) codewords of
        // 17 modules plus 1: 86 * 2 = 172.
        byte[][] out = grid.expandRows(2, 1);
        assertEquals(2, out.length);
        assertEquals(2 * ((1 + 4) * 17 + 1), out[1].length);
        // Row 0 ends at the bottom, each module doubled.
        assertEquals(1, out[1][0]);
        assertEquals(1, out[1][1]);
        assertEquals(0, out[1][2]);
        // Output row 0 holds grid row 1, which was never set.
        assertEquals(0, out[0][0]);
    }
}
