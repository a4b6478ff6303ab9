package app.ble.scan

/**
 * Reads an advertising record: a run of [length, type, data...] structures.
 */
object ScanRecordParser {
    private const val MANUFACTURER_SPECIFIC_DATA = 0xFF

    /** The manufacturer specific data (company id first, little-endian), or null when absent. */
    fun parse(record: ByteArray): ByteArray? {
        var index = 0
        while (index < record.size) {
            val length = record[index].toInt() and 0xFF
            if (length == 0 || index + length >= record.size) return null
            if ((record[index + 1].toInt() and 0xFF) == MANUFACTURER_SPECIFIC_DATA) {
                return record.copyOfRange(index + 2, index + 1 + length)
            }
            index += length + 1
        }
        return null
    }
}
