/*
 * An abstract step in a backward-linked chain; a node's link is final, so chains branching from a
 * common node share it unchanged.
 */
package app.bits;

import app.bitio.BitWriter;

/**
 * Encodes a bit sequence into a BitWriter with support for node chaining.
 */
public abstract class Node {

    /**
     * A zero-bit root with no predecessor. EncodingState.INITIAL starts its chain here.
     */
    public static final BitsNode EMPTY = new BitsNode(null, 0, 0);

    /**
     * Links back to the earlier node, so a chain is walked newest first.
     */
    public final Node previous;

    public Node(Node prev) {
        this.previous = prev;
    }

    public abstract void write(BitWriter writer, byte[] pixels);
}
