package app.ble.scan;

/**
 * Byte helpers for the band's frames. Multi-byte numbers travel little-endian, except
 * intToBytes, which gives big-endian bytes that its callers reverse.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** Copies len bytes of src, from srcOffset on, to the start of dst. */
    public static void copy(byte[] src, byte[] dst, int srcOffset, int len) {
        System.arraycopy(src, srcOffset, dst, 0, len);
    }

    public static void copyBytes(byte[] src, byte[] dst, int srcOffset, int len) {
        copy(src, dst, srcOffset, len);
    }

    /** Reads len bytes (up to 4) at off as a little-endian number. */
    public static int readInt(byte[] data, int off, int len) {
        int value = 0;
        for (int i = len - 1; i >= 0; i--) {
            value = (value << 8) | toUnsigned(data[off + i]);
        }
        return value;
    }

    public static int readUnsigned(byte[] data, int off, int len) {
        return readInt(data, off, len);
    }

    public static int bytesToInt(byte[] data, int off, int len) {
        return readInt(data, off, len);
    }

    public static int toUnsigned(byte value) {
        return value & 0xFF;
    }

    public static int toUnsignedInt(byte value) {
        return toUnsigned(value);
    }

    /** The low len bytes of value, most significant first. */
    public static byte[] intToBytes(int value, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[len - 1 - i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    public static byte toByte(int value) {
        return (byte) value;
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }
}
