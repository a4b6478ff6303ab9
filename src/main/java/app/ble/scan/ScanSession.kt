package app.ble.scan

/**
 * The raw advertising records received while a scan runs.
 */
class ScanSession private constructor() {
    val records: MutableList<ByteArray> = mutableListOf()
    var running: Boolean = true

    fun append(record: ByteArray) {
        records.add(record)
    }

    companion object {
        fun create(): ScanSession = ScanSession()
    }
}
