package app.game.handlers;

/** One colour's group of strokes, built by InkRenderer.buildGroups. */
public final class ColorGroup {
}
