/*
 * Describes one fixed symbol size. The constructor passes constant capacities to SymbolSize, and
 * the overrides report ten interleaved blocks and the data codeword count of each block.
 */
package app.encoding;

/**
 * Ten interleaved blocks: 8 × 156 + 2 × 155 = 1558 data codewords in total.
 */
public final class SymbolSize144 extends SymbolSize {

  public SymbolSize144() {
    super(1558, 620,
          22, 22,
          36, -1, 62,
          false);
  }

  @Override
  public final int getBlockCount() {
    return 10;
  }

  @Override
  public final int getDataCodewords(int interleave) {
    // Blocks 1 to 8 carry one more data codeword than blocks 9 and 10.
    return interleave <= 8 ? 156 : 155;
  }
}
