package app.crypto.tlv

/**
 * One element of a band packet: a one-byte tag, the value's size, then the value. The size is
 * written in 7-bit groups, most significant first, with bit 0x80 set on every group but the last,
 * so sizes below 128 take one byte. Tags with bit 0x80 set (0x81, 0x83, 131, 132, 140, 141 ...)
 * are containers: their value is itself a list of elements, read through [extension].
 */
class TlvElement(val tag: Int, val value: ByteArray = ByteArray(0)) {

    /** The value parsed as nested elements for a container tag, null for any other tag. */
    val extension: Command?
        get() = if (tag and 0x80 != 0) Command.parse(value) else null

    /** Encoded size in bytes: tag, size bytes and value. */
    val length: Int
        get() = 1 + encodeSize(value.size).size + value.size

    fun encode(): ByteArray = byteArrayOf(tag.toByte()) + encodeSize(value.size) + value

    override fun toString(): String =
        "TlvElement(tag=$tag, value=${value.joinToString("") { "%02x".format(it) }})"

    companion object {
        /** Reads the first element of data; the bytes after it are left to the caller. */
        fun parse(data: ByteArray): TlvElement {
            var size = 0
            var offset = 1
            do {
                if (offset >= data.size) throw IllegalArgumentException("tlv too short")
                val group = data[offset++].toInt()
                size = (size shl 7) or (group and 0x7F)
            } while (group and 0x80 != 0)
            if (offset + size > data.size) throw IllegalArgumentException("tlv too short: $size > ${data.size - offset}")
            return TlvElement(data[0].toInt() and 0xFF, data.copyOfRange(offset, offset + size))
        }

        private fun encodeSize(size: Int): ByteArray {
            var groups = byteArrayOf((size and 0x7F).toByte())
            var rest = size shr 7
            while (rest > 0) {
                groups = byteArrayOf(((rest and 0x7F) or 0x80).toByte()) + groups
                rest = rest shr 7
            }
            return groups
        }
    }
}
