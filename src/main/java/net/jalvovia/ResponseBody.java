/*
 * Abstract response body whose subclasses supply length, MIME type and a DataSource; string()
 * decodes the whole source to text and closes it, and close() releases it quietly.
 */
package net.jalvovia;

import buffer.DataSource;

import internal.IoUtils;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

public abstract class ResponseBody implements Closeable {
  public abstract long contentLength();

  @Nullable
  public abstract MimeType contentType();

  public abstract DataSource source();

  /**
   * Charset starts as UTF-8 and takes the MIME type's charset parameter when one is present and
   * recognised.
   */
  public final String string() throws IOException {
    DataSource bufferedSource = source();
    String result;
    try {
      MimeType contentType = contentType();
      Charset charset;
      if (contentType != null) {
        charset = StandardCharsets.UTF_8;
        try {
          String charsetName = contentType.charset;
          if (null != charsetName) {
            charset = Charset.forName(charsetName);
          }
        } catch (IllegalArgumentException ignored) {}
      } else {
        charset = StandardCharsets.UTF_8;
      }

      // A byte order mark, when present, overrides the declared charset.
      int bomLen = bufferedSource.select(IoUtils.BYTE_ORDER_MARKS);
      if (bomLen != -1) {
        if (bomLen == 0) {
          charset = StandardCharsets.UTF_8;
        } else if (bomLen == 1) {
          charset = StandardCharsets.UTF_16BE;
        } else if (bomLen == 2) {
          charset = StandardCharsets.UTF_16LE;
        } else if (bomLen == 3) {
          charset = IoUtils.UTF_32BE;
        } else if (bomLen == 4) {
          charset = IoUtils.UTF_32LE;
        } else {
          throw new AssertionError();
        }
      }

      result = bufferedSource.readString(charset);
    } catch (Throwable e) {
      if (bufferedSource != null) {
        try {
          bufferedSource.close();
        } catch (Throwable suppressed) {
          e.addSuppressed(suppressed);
        }
      }
      throw e;
    }
    bufferedSource.close();
    return result;
  }

  @Override
  public void close() {
    // close() declares no IOException, so closing goes through IoUtils.closeQuietly.
    IoUtils.closeQuietly(source());
  }
}
