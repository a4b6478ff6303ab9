package app.ble.scan

import pro.nap.ble.core.TypProtocol

/**
 * A band found by a scan or kept among the saved ones. The advertised manufacturer data fills
 * length, firstByte, secondByte and manufacturerId.
 */
class BleDevice {
    var address: String = ""
    var name: String? = null
    var rssi: Int = 0
    var protocol: TypProtocol = TypProtocol.ID115
    var id: Int = 0
    var length: Int = 0
    var firstByte: Int = 0
    var secondByte: Int = 0
    var manufacturerId: Int = 0
}
