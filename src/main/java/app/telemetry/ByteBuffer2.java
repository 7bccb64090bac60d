/*
 * Collects bytes in a growable array, where size counts the bytes written so far. write grows the
 * array through ensureCapacity and then appends, reset rewinds size but keeps the array, and
 * readInt decodes the four bytes just past size.
 */
package app.telemetry;

public class ByteBuffer2 {

    public byte[] bytes = null;
    public int size = 0;

    public boolean isEmpty() {
        return bytes == null || size == 0;
    }

    /**
     * Read big-endian int at the current position, the position is not moved
     */
    public int readInt() {
        // Returns 0 when fewer than four bytes lie between size and the end of the array; for
        // example, a length of 10 with size 7 leaves only 3.
        if (bytes != null && bytes.length-size >= 4) {
            return ((bytes[size] & 0xff) << 0x18) +
                    ((bytes[size + 1] & 0xff) << 0x10) +
                    ((bytes[size + 2] & 0xff) << 8) +
                    (bytes[size + 3] & 0xff);
        }
        else {
            return 0;
        }
    }

    public ByteBuffer2 ensureCapacity(int capacity) {
        if (capacity > 0) {
            if (bytes == null) {
                bytes = new byte[capacity];
                size = 0;
            }
            else if (bytes.length < capacity + size) {
                byte[] old_bytes = bytes;
                bytes = new byte[size + capacity];
                System.arraycopy(old_bytes, 0, bytes, 0, size);
            }
        }

        return this;
    }

    public ByteBuffer2 write(byte[] data) {
        if (data != null && data.length > 0) {
            ensureCapacity(data.length);
            System.arraycopy(data, 0, bytes, size, data.length);
            size += data.length;
        }
        return this;
    }

    public ByteBuffer2 reset() {
        size = 0;
        return this;
    }
}
