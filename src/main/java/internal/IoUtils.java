/*
 * Static helpers and constants for HTTP body decoding: two UTF-32 charsets, a table of byte order
 * marks and a close that tolerates null and failure.
 */
package internal;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Shared I/O helpers for the HTTP body code.
 */
public final class IoUtils {
  /**
   * The UTF-32 charsets are looked up by name because StandardCharsets has no constants for them.
   */
  public static final Charset UTF_32BE = Charset.forName("UTF-32BE");
  public static final Charset UTF_32LE = Charset.forName("UTF-32LE");

  // The byte order marks in the order ResponseBody expects: UTF-8, UTF-16BE, UTF-16LE, UTF-32BE,
  // UTF-32LE.
  public static final byte[][] BYTE_ORDER_MARKS = {
      {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF},
      {(byte) 0xFE, (byte) 0xFF},
      {(byte) 0xFF, (byte) 0xFE},
      {0, 0, (byte) 0xFE, (byte) 0xFF},
      {(byte) 0xFF, (byte) 0xFE, 0, 0},
  };

  /**
   * Private constructor, because the class holds only static members.
   */
  private IoUtils() {
  }

  // Closes, ignoring an I/O failure on the way.
  public static void closeQuietly(Closeable closeable) {
    // A null closeable is skipped, so callers need not check first.
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ignored) {
      }
    }
  }
}
