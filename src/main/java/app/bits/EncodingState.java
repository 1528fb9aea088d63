/*
 * Immutable step in a cost search over encodings: each method returns a new state, or this, with a
 * longer Node chain, a mode, a count of literal bytes not yet emitted and the summed bit cost.
 * advance counts a byte, flushRun turns the count into a LiteralRunNode, withBits and withOffset
 * append BitsNode fields, and dominates tells whether one state makes another unnecessary. Entries
 * of ModeTables.modeSwitchCodes are read as a bit length above bit 16 and a code in the low 16
 * bits.
 */
package app.bits;

/**
 * Immutable encoding state: the chain of nodes written so far, the current mode,
 * the length of the pending literal run and the total bit cost.
 */
public final class EncodingState {

    public static final EncodingState INITIAL = new EncodingState(Node.EMPTY, 0, 0, 0);

    public final Node node;
    public final int mode;
    public final int bytes;
    public final int cost;

    public EncodingState(Node node, int mode, int bytes, int cost) {
        this.node = node;
        this.mode = mode;
        this.bytes = bytes;
        this.cost = cost;
    }

    public final EncodingState advance(int colorIndex) {
        Node newNode = this.node;
        int newMode = this.mode;
        int newCost = this.cost;

        // modes 4 and 2 first switch to mode 0
        if (newMode == 4 || newMode == 2) {
            int transitionIdx = 0;
            int transitionCost = (int) (ModeTables.modeSwitchCodes[newMode][transitionIdx] >> 16);
            newNode = new BitsNode(newNode, (int) (ModeTables.modeSwitchCodes[newMode][transitionIdx] & 0xFFFF), transitionCost);
            newMode = transitionIdx;
            newCost += transitionCost;
        }

        // a byte costs 8 bits; at run lengths 0 and 31 a 10-bit header is added,
        // at run length 62 one extra bit for the longer length field
        int currentCost;
        if (this.bytes == 0 || this.bytes == 31) {
            currentCost = 18;
        } else if (this.bytes == 62) {
            currentCost = 9;
        } else {
            currentCost = 8;
        }

        EncodingState newState = new EncodingState(newNode, newMode, this.bytes + 1, newCost + currentCost);

        // A run is closed once it holds 2078 bytes; passing colorIndex + 1 makes it end at this
        // byte, so for colorIndex 3000 it covers indices 923 to 3000.
        if (newState.bytes == 2078) {
            return newState.flushRun(colorIndex + 1);
        }

        return newState;
    }

    public final EncodingState flushRun(int nextColorIndex) {
        if (this.bytes == 0) {
            return this;
        }

        // The run ends just before nextColorIndex: 3 pending bytes with nextColorIndex 10 cover
        // indices 7 to 9. Mode and cost are kept, since advance already charged each byte.
        int startIndex = nextColorIndex - this.bytes;
        LiteralRunNode newNode = new LiteralRunNode(this.node, startIndex, this.bytes);
        return new EncodingState(newNode, this.mode, 0, this.cost);
    }

    public final boolean dominates(EncodingState other) {
        int costToTransition = (int) (ModeTables.modeSwitchCodes[this.mode][other.mode] >> 16);
        int jointCost = this.cost + costToTransition;

        // When other has pending bytes and this state has none or more of them, 10 bits are added,
        // the size of one run header in advance; equal totals count as dominating.
        if (other.bytes > 0 && (this.bytes == 0 || this.bytes > other.bytes)) {
            jointCost += 10;
        }

        return jointCost <= other.cost;
    }

    public final EncodingState withBits(int newMode, int value) {
        int newCost = this.cost;
        Node newNode = this.node;

        if (newMode != this.mode) {
            newCost += (int) (ModeTables.modeSwitchCodes[this.mode][newMode] >> 16);
            newNode = new BitsNode(newNode, (int) (ModeTables.modeSwitchCodes[this.mode][newMode] & 0xFFFF), (int) (ModeTables.modeSwitchCodes[this.mode][newMode] >> 16));
        }

        // A mode switch, when needed, comes before a value of 4 bits in mode 2 and 5 bits
        // otherwise; the result has no pending bytes.
        int valueBits = (newMode == 2) ? 4 : 5;
        newNode = new BitsNode(newNode, value, valueBits);
        newCost += valueBits;

        return new EncodingState(newNode, newMode, 0, newCost);
    }

    public final EncodingState withOffset(int modeB, int offset) {
        Node newNode = this.node;
        int offsetBits = (this.mode == 2) ? 4 : 5;

        // The mode stays unchanged: a code from shiftCodes[mode][modeB], 4 bits in mode 2 else 5,
        // then a 5-bit offset, so the cost rises by 9 or 10.
        newNode = new BitsNode(newNode, ModeTables.shiftCodes[this.mode][modeB], offsetBits);
        newNode = new BitsNode(newNode, offset, 5);

        int newCost = this.cost + offsetBits + 5;
        return new EncodingState(newNode, this.mode, 0, newCost);
    }

    @Override
    public final String toString() {
        return String.format("%s bits=%d bytes=%d", ModeTables.modeNames[mode], cost, bytes);
    }
}
