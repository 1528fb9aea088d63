/*
 * Immutable pair of width and height, set once in the constructor. Nothing is checked, so zero or
 * negative sizes are kept as given.
 */
package app.geometry;

/**
 * Size of a module grid. EncoderContext reads it only as the smallest and largest symbol size
 * allowed.
 */
public final class Dimension {

    public final int width;
    public final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
