package app.ble.protocol

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import java.util.UUID
import pro.nap.ble.core.TypProtocol

/**
 * The band's GATT layout for one protocol: a control channel (commands and their replies) and a
 * sync channel (health data), each with a write and a notify characteristic in one service.
 */
abstract class CharacteristicResolver(
    val typProtocol: TypProtocol,
    val serviceUuid: UUID,
    val controlWriteUuid: UUID,
    val controlNotifyUuid: UUID,
    val syncWriteUuid: UUID,
    val syncNotifyUuid: UUID,
    private val mtu: Int,
) {
    /** The client characteristic configuration descriptor of each notify characteristic. */
    val descriptorUuid: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    /** The control notify descriptor, as last written by setNotifyEnabled. */
    var configDescriptor: BluetoothGattDescriptor? = null

    val resolver: CharacteristicResolver get() = this

    fun isId115(): Boolean = typProtocol.isId115()

    fun isHuawei(): Boolean = typProtocol.isHuawei()

    /** Payload size to negotiate; 20 keeps the default ATT MTU. */
    fun getMtu(): Int = mtu

    /** The sync (data) write characteristic. */
    fun resolve(gatt: BluetoothGatt?): BluetoothGattCharacteristic? =
        gatt?.getService(serviceUuid)?.getCharacteristic(syncWriteUuid)

    /** The control (command) write characteristic. */
    fun resolveCommand(gatt: BluetoothGatt?): BluetoothGattCharacteristic? =
        gatt?.getService(serviceUuid)?.getCharacteristic(controlWriteUuid)

    /** Switches notifications of the control channel; true once the descriptor write is under way. */
    fun setNotifyEnabled(gatt: BluetoothGatt, enable: Boolean): Boolean {
        val descriptor = notifyDescriptor(gatt, controlNotifyUuid, enable) ?: return false
        configDescriptor = descriptor
        return gatt.writeDescriptor(descriptor)
    }

    /** Switches notifications of the sync channel, which the band answers writes on. */
    fun setWriteEnabled(gatt: BluetoothGatt, enable: Boolean): Boolean {
        val descriptor = notifyDescriptor(gatt, syncNotifyUuid, enable) ?: return false
        return gatt.writeDescriptor(descriptor)
    }

    private fun notifyDescriptor(gatt: BluetoothGatt, uuid: UUID, enable: Boolean): BluetoothGattDescriptor? {
        val characteristic = gatt.getService(serviceUuid)?.getCharacteristic(uuid) ?: return null
        if (!gatt.setCharacteristicNotification(characteristic, enable)) return null
        val descriptor = characteristic.getDescriptor(descriptorUuid) ?: return null
        descriptor.value = if (enable) BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        else BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
        return descriptor
    }
}
