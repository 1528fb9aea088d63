/*
 * Gives the mode-change costs indexed [current mode][target mode], both 0 to 4. A modeSwitchCodes
 * entry holds its bit count as entry >>> 16, and its low bits hold the codes that make up that
 * many bits, most significant first. A 0 entry, on the diagonal, costs nothing. Example: upper to
 * punctuation is (10 << 16) | (29 << 5) | 30, which gives 10 bits carrying 29 and then 30.
 */
package app.bits;

/**
 * Aztec text-mode tables (ISO/IEC 24778). Modes: 0 upper, 1 lower, 2 digit (4-bit codes), 3 mixed,
 * 4 punctuation.
 */
public final class ModeTables {

    // Latch sequence from one mode to another: bit length in the high 16 bits, the codes packed
    // in the low 16. Example: lower to upper is D/L (30) then U/L (14), 5 + 4 = 9 bits.
    public static final int[][] modeSwitchCodes = {
            {0, (5 << 16) | 28, (5 << 16) | 30, (5 << 16) | 29, (10 << 16) | (29 << 5) | 30},
            {(9 << 16) | (30 << 4) | 14, 0, (5 << 16) | 30, (5 << 16) | 29, (10 << 16) | (29 << 5) | 30},
            {(4 << 16) | 14, (9 << 16) | (14 << 5) | 28, 0, (9 << 16) | (14 << 5) | 29,
                    (14 << 16) | (14 << 10) | (29 << 5) | 30},
            {(5 << 16) | 29, (5 << 16) | 28, (10 << 16) | (29 << 5) | 30, 0, (5 << 16) | 30},
            {(5 << 16) | 31, (10 << 16) | (31 << 5) | 28, (10 << 16) | (31 << 5) | 30,
                    (10 << 16) | (31 << 5) | 29, 0},
    };

    // Shift code for one character of another mode, -1 where the standard has none: U/S is 28 in
    // lower and 15 in digit, P/S is 0 in upper, lower, digit and mixed.
    public static final int[][] shiftCodes = {
            {-1, -1, -1, -1, 0},
            {28, -1, -1, -1, 0},
            {15, -1, -1, -1, 0},
            {-1, -1, -1, -1, 0},
            {-1, -1, -1, -1, -1},
    };

    /**
     * Indexed by the same mode numbers as the rows and columns of both tables.
     */
    public static final String[] modeNames = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};
}
