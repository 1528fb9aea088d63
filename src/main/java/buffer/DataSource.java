/*
 * Wraps any InputStream in a BufferedInputStream, so select can peek at the start of the stream
 * and rewind. select consumes only the matched prefix, and readString then reads everything left.
 * close closes the wrapped stream as well.
 */
package buffer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A readable stream of bytes that can consume a known prefix and read the rest as text.
 */
public final class DataSource implements Closeable {
  private final BufferedInputStream in;

  public DataSource(InputStream in) {
    this.in = new BufferedInputStream(in);
  }

  /**
   * Consumes the longest option the stream starts with and returns its index, or -1 (consuming
   * nothing) when none matches.
   */
  public int select(byte[][] options) throws IOException {
    int longest = 0;
    for (byte[] option : options) longest = Math.max(longest, option.length);
    // The mark covers the longest option, so reset can return after that many bytes have been
    // read. With no options, or only empty ones, nothing is read and nothing is consumed.
    in.mark(longest);
    byte[] head = new byte[longest];
    int n = 0;
    // read may return fewer bytes than requested, so this loops until longest bytes arrive or the
    // stream ends; n is the number actually read.
    for (int r; n < longest && (r = in.read(head, n, longest - n)) != -1; ) n += r;
    in.reset();
    int found = -1;
    for (int i = 0; i < options.length; i++) {
      byte[] option = options[i];
      // An option longer than the bytes read cannot match. A later match replaces the current one
      // only if it is strictly longer, so among equal lengths the first wins. For example, options
      // {"ab", "abc"} on "abcd" give 1.
      if (option.length > n || (found != -1 && option.length <= options[found].length)) continue;
      boolean match = true;
      for (int j = 0; j < option.length && match; j++) match = head[j] == option[j];
      if (match) found = i;
    }
    // After the reset only the matched bytes are skipped, so a longer peek consumes nothing beyond
    // the match.
    if (found != -1) in.skip(options[found].length);
    return found;
  }

  public String readString(Charset charset) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] chunk = new byte[8192];
    // Decoding happens only after all bytes are gathered, so a multi-byte char split across two
    // chunks still decodes correctly.
    for (int r; (r = in.read(chunk)) != -1; ) out.write(chunk, 0, r);
    return new String(out.toByteArray(), charset);
  }

  @Override
  public void close() throws IOException {
    in.close();
  }
}
