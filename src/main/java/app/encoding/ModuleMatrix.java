/*
 * Places the bits of each character of text into a width-by-height grid of modules, eight bits per
 * character in a fixed shape, and wraps positions that fall off the top or left edge.
 */
package app.encoding;

import java.util.Arrays;

public final class ModuleMatrix {

  public final CharSequence text;
  public final int width;
  public final int height;
  public final byte[] matrix;

  public ModuleMatrix(String text, int width, int height) {
    this.text = text;
    this.width = width;
    this.height = height;
    this.matrix = new byte[width * height];
    // -1 marks a module that no character has set yet, distinct from the placed values 0 and 1.
    Arrays.fill(matrix,(byte)-1);
  }

  public final void placeBit(int row, int col, int bitIndex, int bitValue) {
    // positions outside the matrix wrap around to the opposite edge
    if (row < 0) {
      row += height;
      // For example, height 10 gives 4 - (14 % 8) = -2, so the column shifts two to the left.
      col += 4 - ((height + 4) % 8);
    }
    if (col < 0) {
      col += width;
      row += 4 - ((width + 4) % 8);
    }
    // bitValue 1 tests mask 0x80 and 8 tests 0x01, so the character's bits are read from most to
    // least significant.
    int value = (text.charAt(bitIndex) & (1 << (8 - bitValue))) == 0 ? 0 : 1;
    matrix[row * width + col] = (byte)value;
  }

  public final void placeModule(final int row, final int col, int bitIndex) {
    // The character's top bit lands two rows up and two columns left of (row, col), and its lowest
    // bit lands at (row, col) itself.
    placeBit(row - 2, col - 2, bitIndex, 1);
    placeBit(row - 2, col - 1, bitIndex, 2);
    placeBit(row - 1, col - 2, bitIndex, 3);
    placeBit(row - 1, col - 1, bitIndex, 4);
    placeBit(row - 1, col, bitIndex, 5);
    placeBit(row, col - 2, bitIndex, 6);
    placeBit(row, col - 1, bitIndex, 7);
    placeBit(row, col, bitIndex, 8);
  }
}
