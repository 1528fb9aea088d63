/*
 * Holds the working state of one encoding pass: the message as one char per ISO-8859-1 byte, the
 * codewords written so far, the read position, and the symbol size picked for the current codeword
 * count. updateSymbolInfo keeps that size large enough for a given count.
 */
package app.encoding;

import app.geometry.Dimension;

import java.nio.charset.StandardCharsets;

public final class EncoderContext {

  public final String latin1Message;

  public final StringBuilder codewords;

  // index of the next character to encode
  public int position;

  /**
   * This many characters at the end of the message are excluded by hasMoreChars.
   */
  public int trailingLength;
  public ForceMode forceMode;

  public int encodingMode;

  // symbol size chosen for the current codeword count
  public SymbolSize symbolInfo;

  public Dimension minSize;
  public Dimension maxSize;

  public EncoderContext(String msg) {
    byte[] bytes = msg.getBytes(StandardCharsets.ISO_8859_1);
    StringBuilder sb = new StringBuilder(bytes.length);
    for (int i = 0, c = bytes.length; i < c; i++) {
      char ch = (char) (bytes[i] & 0xff);
      // getBytes turns each unmappable character into '?', so a '?' byte where the input had
      // another character means that character cannot be encoded; "€" fails this way.
      if (ch == '?' && msg.charAt(i) != '?') {
        throw new IllegalArgumentException(
            "Message contains characters outside ISO-8859-1 encoding.");
      }
      sb.append(ch);
    }
    this.latin1Message = sb.toString();
    this.forceMode = ForceMode.FORCE_NONE;
    this.codewords = new StringBuilder(msg.length());
    this.encodingMode = -1;
  }

  public final int getCodewordCount() {
    return this.codewords.length();
  }

  public final char currentChar() {
    return latin1Message.charAt(position);
  }

  public final boolean hasMoreChars() {
    return position < latin1Message.length() - trailingLength;
  }

  public final void updateSymbolInfo(int codewordCount) {
    // A new size is looked up only when none exists or the count exceeds its capacity, so the
    // chosen symbol never shrinks: with capacity 8, counts up to 8 keep it, and 9 triggers a
    // lookup.
    if (symbolInfo == null || codewordCount > symbolInfo.dataCapacity) {
      symbolInfo = SymbolSize.lookup(
          codewordCount, forceMode,
          minSize, maxSize);
    }
  }

  public final void writeChar(char c) {
    codewords.append(c);
  }
}
