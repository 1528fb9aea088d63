/*
 * Payload kinds for item changes; ThumbAdapter acts only on ElementsChanged, by rebinding.
 */
package app.cardpage;

public enum ThumbChange {
    StatsChanged,
    ElementsChanged,
    SizeChanged
}
