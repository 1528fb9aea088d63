/*
 * Immutable pair of a media type string and an optional charset, both stored as given without
 * parsing or validation.
 */
package net.jalvovia;

import javax.annotation.Nullable;

/**
 * A body's media type; charset is its charset parameter, or null when it names none.
 */
public final class MimeType {
  public final String type;
  @Nullable
  public final String charset;

  public MimeType(String type, @Nullable String charset) {
    this.type = type;
    this.charset = charset;
  }
}
