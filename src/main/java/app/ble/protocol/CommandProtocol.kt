package app.ble.protocol

import java.util.UUID
import pro.nap.ble.core.TypProtocol

/** The ID115 family: service 0x0AF0 (the scan filter's), 20-byte frames on both channels. */
object CommandProtocol : CharacteristicResolver(
    TypProtocol.ID115,
    serviceUuid = UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb"),
    controlWriteUuid = UUID.fromString("00000af6-0000-1000-8000-00805f9b34fb"),
    controlNotifyUuid = UUID.fromString("00000af7-0000-1000-8000-00805f9b34fb"),
    syncWriteUuid = UUID.fromString("00000af1-0000-1000-8000-00805f9b34fb"),
    syncNotifyUuid = UUID.fromString("00000af2-0000-1000-8000-00805f9b34fb"),
    mtu = 20,
)
