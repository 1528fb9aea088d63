/*
 * Packs 32 bits per int, with bit n in words[n >> 5] at position n & 31, and counts the appended
 * bits in size.
 */
package app.bitio;

/**
 * Growable bit sequence that the token chain writes into, most significant bit of each value
 * first.
 */
public final class BitWriter {

    public int[] words = new int[4];
    public int size;

    /**
     * Appends the low numBits bits of value. Example: value 5 with 4 bits appends 0,1,0,1.
     */
    public final void writeBits(int value, int numBits) {
        for (int i = numBits - 1; i >= 0; i--) {
            // When size has reached the capacity of words.length * 32 bits, the array doubles
            // before the bit is stored.
            if ((size >> 5) == words.length) {
                words = java.util.Arrays.copyOf(words, words.length * 2);
            }
            if (((value >> i) & 1) != 0) {
                words[size >> 5] |= 1 << (size & 31);
            }
            size++;
        }
    }

    public final boolean get(int i) {
        return (words[i >> 5] & (1 << (i & 31))) != 0;
    }
}
