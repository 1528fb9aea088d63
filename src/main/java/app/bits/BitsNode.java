/*
 * Node that emits one fixed-width field: write passes the stored value and bit width to the
 * BitWriter, and toString prints the field in binary.
 */
package app.bits;

import app.bitio.BitWriter;

/**
 * Writes a value with a fixed number of bits to the bitstream.
 */
public final class BitsNode extends Node {

    public final short value;
    public final short bitCount;

    public BitsNode(Node prev, int val, int size) {
        super(prev);
        this.value = (short) val;
        this.bitCount = (short) size;
    }

    @Override
    public void write(BitWriter writer, byte[] pixels) {
        writer.writeBits(value, bitCount);
    }

    @Override
    public String toString() {
        int short_val = value;
        int int_val = 1 << bitCount;
        // Setting the bit just above the field keeps leading zeros in toBinaryString, and
        // substring(1) drops that marker again; value 5 with 5 bits gives 100101, shown as
        // <00101>.
        int ORed = int_val | (short_val & (int_val - 1) | int_val);
        String bin = Integer.toBinaryString(ORed);
        return "<" + bin.substring(1) + ">";
    }
}
