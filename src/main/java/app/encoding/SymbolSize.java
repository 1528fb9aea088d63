/*
 * Describes each DataMatrix ECC 200 size and picks the one to encode into. lookup scans SYMBOLS in
 * array order and first drops sizes of the wrong shape. It then drops sizes whose full dimensions
 * in modules fall outside the optional minimum and maximum. It returns the first remaining size
 * whose dataCapacity is at least the requested codeword count. Instances are immutable, and
 * getBlockCount derives the Reed-Solomon interleaving from the per-block counts.
 */
package app.encoding;

import app.geometry.Dimension;

/**
 * One DataMatrix ECC 200 symbol size (ISO/IEC 16022, Table 7): data and error codewords, the size
 * of one data region and how many regions there are.
 */
public class SymbolSize {

    // Sorted by data capacity, so lookup returns the smallest symbol that fits.
    static final SymbolSize[] SYMBOLS = {
            new SymbolSize(3, 5, 8, 8, 1, 3, 5, false),
            new SymbolSize(5, 7, 10, 10, 1, 5, 7, false),
            new SymbolSize(5, 7, 16, 6, 1, 5, 7, true),
            new SymbolSize(8, 10, 12, 12, 1, 8, 10, false),
            new SymbolSize(10, 11, 14, 6, 2, 10, 11, true),
            new SymbolSize(12, 12, 14, 14, 1, 12, 12, false),
            new SymbolSize(16, 14, 24, 10, 1, 16, 14, true),
            new SymbolSize(18, 14, 16, 16, 1, 18, 14, false),
            new SymbolSize(22, 18, 18, 18, 1, 22, 18, false),
            new SymbolSize(22, 18, 16, 10, 2, 22, 18, true),
            new SymbolSize(30, 20, 20, 20, 1, 30, 20, false),
            new SymbolSize(32, 24, 16, 14, 2, 32, 24, true),
            new SymbolSize(36, 24, 22, 22, 1, 36, 24, false),
            new SymbolSize(44, 28, 24, 24, 1, 44, 28, false),
            new SymbolSize(49, 28, 22, 14, 2, 49, 28, true),
            new SymbolSize(62, 36, 14, 14, 4, 62, 36, false),
            new SymbolSize(86, 42, 16, 16, 4, 86, 42, false),
            new SymbolSize(114, 48, 18, 18, 4, 114, 48, false),
            new SymbolSize(144, 56, 20, 20, 4, 144, 56, false),
            new SymbolSize(174, 68, 22, 22, 4, 174, 68, false),
            new SymbolSize(204, 84, 24, 24, 4, 102, 42, false),
            new SymbolSize(280, 112, 14, 14, 16, 140, 56, false),
            new SymbolSize(368, 144, 16, 16, 16, 92, 36, false),
            new SymbolSize(456, 192, 18, 18, 16, 114, 48, false),
            new SymbolSize(576, 224, 20, 20, 16, 144, 56, false),
            new SymbolSize(696, 272, 22, 22, 16, 174, 68, false),
            new SymbolSize(816, 336, 24, 24, 16, 136, 56, false),
            new SymbolSize(1050, 408, 18, 18, 36, 175, 68, false),
            new SymbolSize(1304, 496, 20, 20, 36, 163, 62, false),
            new SymbolSize144(),
    };

    /**
     * Data codewords the whole symbol holds; lookup compares the request against this.
     */
    public final int dataCapacity;
    /**
     * Error codewords for the whole symbol, summed over its blocks: 84 = 2 × 42 for the
     * 204-codeword size.
     */
    public final int errorCodewords;
    /**
     * Width in modules of one data region, without its finder and clock edges; lookup adds 2.
     */
    public final int matrixWidth;
    public final int matrixHeight;
    /**
     * Regions per symbol: 1 or 2 side by side for rectangles, and 1, 4, 16 or 36 in a square grid
     * for squares.
     */
    public final int dataRegions;
    /**
     * Data and error codewords per Reed-Solomon block; the symbol has dataCapacity / rsBlockData
     * blocks.
     */
    public final int rsBlockData;
    public final int rsBlockError;
    /**
     * True for rectangles; FORCE_SQUARE skips these, and FORCE_RECTANGLE keeps only these.
     */
    public final boolean rectangular;

    public SymbolSize(int dataCapacity, int errorCodewords, int matrixWidth, int matrixHeight,
                      int dataRegions, int rsBlockData, int rsBlockError, boolean rectangular) {
        this.dataCapacity = dataCapacity;
        this.errorCodewords = errorCodewords;
        this.matrixWidth = matrixWidth;
        this.matrixHeight = matrixHeight;
        this.dataRegions = dataRegions;
        this.rsBlockData = rsBlockData;
        this.rsBlockError = rsBlockError;
        this.rectangular = rectangular;
    }

    public int getBlockCount() {
        // Integer division: 204 / 102 = 2 blocks, 1304 / 163 = 8, and 1 wherever rsBlockData
        // equals dataCapacity.
        return dataCapacity / rsBlockData;
    }

    public int getDataCodewords(int interleave) {
        return rsBlockData;
    }

    /**
     * The smallest symbol of the allowed shape and size whose data capacity holds dataCodewords.
     */
    public static SymbolSize lookup(int dataCodewords, ForceMode shape, Dimension minSize, Dimension maxSize) {
        // The first fit wins, so a caller who wants one shape must ask for it. With FORCE_NONE, 5
        // codewords give the square 12x12 ahead of the rectangular 8x18, which holds the same
        // amount.
        for (SymbolSize s : SYMBOLS) {
            if (shape == ForceMode.FORCE_SQUARE && s.rectangular
                    || shape == ForceMode.FORCE_RECTANGLE && !s.rectangular) {
                continue;
            }
            // whole symbol: each region plus its two finder/clock modules, regions side by side
            int rows = s.dataRegions == 2 ? 1 : (int) Math.sqrt(s.dataRegions);
            // Example for four 14x14 regions: rows = 2, width = 2 * 16 = 32, height = 2 * 16 = 32.
            // For two regions 14 wide and 6 high: rows = 1, width = 32, height = 8.
            int width = (s.dataRegions / rows) * (s.matrixWidth + 2);
            int height = rows * (s.matrixHeight + 2);
            // Either bound may be null to leave that side open; a size must satisfy both bounds in
            // width and height to stay a candidate.
            if (minSize != null && (width < minSize.width || height < minSize.height)
                    || maxSize != null && (width > maxSize.width || height > maxSize.height)) {
                continue;
            }
            // <= accepts an exact fill; a count of 0 or less matches the first size that passes
            // the shape and bound checks.
            if (dataCodewords <= s.dataCapacity) {
                return s;
            }
        }
        // Reached when no allowed size is large enough, or when the shape and bounds exclude every
        // size.
        throw new IllegalArgumentException("No symbol size holds " + dataCodewords + " data codewords");
    }
}
