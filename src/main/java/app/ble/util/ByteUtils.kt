package app.ble.util

/**
 * Byte helpers of the session engine.
 */
class ByteUtils {
    companion object {
        @JvmStatic
        fun contains(values: ByteArray, value: Byte): Boolean = values.contains(value)

        /** Copies this array into the start of dest, as much as fits. */
        fun ByteArray.copy(dest: ByteArray) {
            System.arraycopy(this, 0, dest, 0, minOf(size, dest.size))
        }
    }
}
