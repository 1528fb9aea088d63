/*
 * Always allocates a byte[] of length size, whatever kind is. data is declared as Object, so
 * readers must cast it back.
 */
package buffers;

/**
 * One row of barcode modules. kind names the element type of data; 3 (bytes, one per module) is
 * the only kind created.
 */
public final class TypedBuffer {

    public final int kind;
    public final Object data;

    public TypedBuffer(int size, int kind) {
        this.kind = kind;
        this.data = new byte[size];
    }
}
