/*
 * Chooses the DataMatrix mode for the rest of a message by adding up what each mode would spend,
 * in codewords, on the characters ahead. nextMode keeps one running count per mode. From the
 * fourth character on, it returns as soon as one mode clearly leads. If none does before the end
 * of the message, it decides on the final counts. illegalCharacter is the shared way to reject a
 * character a mode cannot hold.
 */
package app.codec;

/**
 * DataMatrix mode choice. Mode ids: 0 ASCII, 1 C40, 2 Text, 3 X12, 4 EDIFACT, 5 Base 256.
 */
public final class EncoderUtils {

    /**
     * Always throws; the message gives the character and its hex code, for example 0x7f.
     */
    public static void illegalCharacter(char c) {
        throw new IllegalArgumentException("Illegal character: " + c + " (0x" + Integer.toHexString(c) + ")");
    }

    /**
     * The look-ahead test of ISO/IEC 16022 Annex P: counts what each mode would spend on the
     * characters from pos on and returns the mode to continue in.
     */
    public static int nextMode(CharSequence msg, int pos, int currentMode) {
        double[] counts;
        // The starting counts charge the latch into each mode. From ASCII every latch costs 1, and
        // Base 256 costs 1.25. From any other mode the current one starts at 0 and every other
        // costs one more than it would from ASCII.
        if (currentMode == 0) {
            counts = new double[]{0, 1, 1, 1, 1, 1.25};
        } else {
            counts = new double[]{1, 2, 2, 2, 2, 2.25};
            counts[currentMode] = 0;
        }
        int processed = 0;
        while (true) {
            // At the end of the message, ASCII wins ties (<=). Every other mode must be strictly
            // below all the others, tested in the order Base 256, EDIFACT, Text, X12, with C40 as
            // the fallback.
            if (pos + processed == msg.length()) {
                int[] c = ceil(counts);
                if (c[0] <= min(c, 0)) return 0;
                if (c[5] < min(c, 5)) return 5;
                if (c[4] < min(c, 4)) return 4;
                if (c[2] < min(c, 2)) return 2;
                if (c[3] < min(c, 3)) return 3;
                return 1;
            }
            char ch = msg.charAt(pos + processed);
            processed++;
            boolean extended = ch > 127;

            if (ch >= '0' && ch <= '9') {
                // Digits cost half a codeword because two share one. Any other character first
                // rounds the count up, so a lone pending digit still takes a whole codeword.
                // Example: '1', '2', 'A' give 0.5, then 1.0, then ceil(1.0) + 1 = 2.
                counts[0] += 0.5;
            } else {
                counts[0] = Math.ceil(counts[0]) + (extended ? 2 : 1);
            }
            // The triplet modes spend 2/3 of a codeword on a native character and 4/3 on others
            // (X12 10/3), more for characters above 127. EDIFACT spends 3/4 in ' '..'^'. Base 256
            // spends one per character.
            counts[1] += isC40(ch) ? 2.0 / 3 : extended ? 8.0 / 3 : 4.0 / 3;
            counts[2] += isText(ch) ? 2.0 / 3 : extended ? 8.0 / 3 : 4.0 / 3;
            counts[3] += isX12(ch) ? 2.0 / 3 : extended ? 13.0 / 3 : 10.0 / 3;
            counts[4] += ch >= ' ' && ch <= '^' ? 3.0 / 4 : extended ? 17.0 / 4 : 13.0 / 4;
            counts[5] += 1;

            // In these tests x + 1 <= y means x is at least one codeword below y, and x + 1 < y
            // means at least two below.
            if (processed >= 4) {
                int[] c = ceil(counts);
                if (c[0] + 1 <= min(c, 0)) return 0;
                // Base 256 wins when it is at least 1 below ASCII, or at least 2 below the
                // cheapest of C40, Text, X12 and EDIFACT.
                if (c[5] + 1 <= c[0] || c[5] + 1 < Math.min(Math.min(c[1], c[2]), Math.min(c[3], c[4]))) return 5;
                if (c[4] + 1 < min(c, 4)) return 4;
                if (c[2] + 1 < min(c, 2)) return 2;
                if (c[3] + 1 < min(c, 3)) return 3;
                // C40 must be two below ASCII, Base 256, EDIFACT and Text, and only then is it
                // weighed against X12. Strictly cheaper wins outright, and a tie goes to the scan
                // below. If X12 is cheaper, neither returns and the loop reads another character.
                if (c[1] + 1 < Math.min(Math.min(c[0], c[5]), Math.min(c[4], c[2]))) {
                    if (c[1] < c[3]) return 1;
                    if (c[1] == c[3]) {
                        // X12 wins when a terminator or separator comes before a non-X12 char
                        for (int p = pos + processed; p < msg.length(); p++) {
                            char t = msg.charAt(p);
                            if (t == '\r' || t == '*' || t == '>') return 3;
                            if (!isX12(t)) break;
                        }
                        return 1;
                    }
                }
            }
        }
    }

    private static int[] ceil(double[] counts) {
        int[] c = new int[counts.length];
        // The 1e-9 margin keeps a sum of thirds that lands a hair above a whole number from
        // rounding up to the next one.
        for (int i = 0; i < c.length; i++) c[i] = (int) Math.ceil(counts[i] - 1e-9);
        return c;
    }

    // smallest count of the modes other than skip
    private static int min(int[] c, int skip) {
        // Starting from MAX_VALUE lets any real count replace it; c always has six entries here.
        int m = Integer.MAX_VALUE;
        for (int i = 0; i < c.length; i++) if (i != skip) m = Math.min(m, c[i]);
        return m;
    }

    private static boolean isC40(char c) {
        return c == ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z');
    }

    private static boolean isText(char c) {
        return c == ' ' || (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z');
    }

    private static boolean isX12(char c) {
        return c == '\r' || c == '*' || c == '>' || isC40(c);
    }
}
