package app.wearable.band.protocol.crypto.util;

/**
 * Byte helpers of the band frames: a character as a byte, and the 16-bit frame checksum.
 */
public final class ByteCodec {
    private ByteCodec() {
    }

    public static byte toByte(char c) {
        return (byte) c;
    }

    /**
     * CRC-16 with polynomial 0x1021, most significant bit first, starting from seed.
     */
    public static int checksum(byte[] data, int seed) {
        int crc = seed;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
            }
        }
        return crc;
    }
}
