package app.ble.protocol

import java.util.UUID
import pro.nap.ble.core.TypProtocol

/** Huawei bands: one write and one notify characteristic carry every TLV frame. */
object HuaweiProtocol : CharacteristicResolver(
    TypProtocol.Huawei,
    serviceUuid = UUID.fromString("0000fe86-0000-1000-8000-00805f9b34fb"),
    controlWriteUuid = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb"),
    controlNotifyUuid = UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb"),
    syncWriteUuid = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb"),
    syncNotifyUuid = UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb"),
    mtu = 244,
)
