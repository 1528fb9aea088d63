/*
 * FORCE_NONE allows every shape; the other two restrict lookup to one.
 */
package app.encoding;

/** Which symbol shapes a lookup may pick. */
public enum ForceMode {
    FORCE_NONE,
    FORCE_SQUARE,
    FORCE_RECTANGLE
}
