/*
 * STAND-IN for a Bluetooth LE sport band, for tests only (the band is a device that cannot be had
 * here). Built on Robolectric's Bluetooth shadows: it switches the adapter on, advertises its name
 * and service to every running LE scan, accepts the GATT connection with the service and
 * characteristics that its resolver (CommandProtocol or HuaweiProtocol) names, lets the app enable
 * notifications, and answers each frame the app writes through the [Responder] registered for its
 * protocol. Every callback reaches the app through the main looper, after the call that caused it,
 * as from a real Bluetooth stack; tests drive it by idling the main looper.
 */
package band

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.ble.protocol.CharacteristicResolver
import app.ble.protocol.CommandProtocol
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf
import pro.nap.ble.core.TypProtocol

class StandInBand(
    val address: String = "C4:7C:8D:6A:11:15",
    val name: String = "ID115",
    val resolver: CharacteristicResolver = CommandProtocol,
) {
    /** Builds the band's answer to one written frame: the frames it notifies back, in order. */
    fun interface Responder {
        fun answer(band: StandInBand, characteristic: UUID, frame: ByteArray): List<Reply>
    }

    class Reply(val characteristic: UUID, val value: ByteArray)

    /** Answers for this band only; otherwise the responder registered for its protocol. */
    var responder: Responder? = null

    /** False makes the band ignore connection attempts (out of reach). */
    var acceptConnections = true

    /** Every frame the app wrote, in order (added on the writer's thread while a test reads it). */
    val written: MutableList<ByteArray> = CopyOnWriteArrayList()

    /** The app's current link to the band, once it connected. */
    var gatt: BluetoothGatt? = null
        private set

    private val handler = Handler(Looper.getMainLooper())
    private var appCallback: BluetoothGattCallback? = null
    private val adapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    val device: BluetoothDevice = adapter.getRemoteDevice(address)

    private val advertising = object : Runnable {
        override fun run() {
            advertiseOnce()
            handler.postDelayed(this, ADVERTISING_INTERVAL_MS)
        }
    }

    init {
        shadowOf(adapter).setEnabled(true)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { gatt -> onConnectionAttempt(gatt) }
    }

    fun startAdvertising() {
        handler.removeCallbacks(advertising)
        handler.post(advertising)
    }

    fun stopAdvertising() {
        handler.removeCallbacks(advertising)
    }

    /** Hands the advertisement to each running scan whose filters let it through. */
    fun advertiseOnce() {
        val scanner = adapter.bluetoothLeScanner ?: return
        val result = ScanResult(device, advertisement(), RSSI, SystemClock.elapsedRealtimeNanos())
        // The app starts and stops scans on other threads; a clash just loses this advertisement.
        val scans = try {
            shadowOf(scanner).activeScans.toList()
        } catch (e: ConcurrentModificationException) {
            return
        }
        val callbacks: List<ScanCallback> = scans
            .filter { scan -> scan.scanFilters().isNullOrEmpty() || scan.scanFilters().any { it.matches(result) } }
            .mapNotNull { it.scanCallback() }
        callbacks.forEach { it.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    /**
     * Sends the frames to the app on their notify characteristics, all in one go, as a band packs
     * the notifications of one answer into one connection event.
     */
    fun notify(replies: List<Reply>) {
        handler.postDelayed({
            val gatt = this.gatt ?: return@postDelayed
            for (reply in replies) {
                val target = gatt.getService(resolver.serviceUuid)?.getCharacteristic(reply.characteristic) ?: continue
                target.value = reply.value
                appCallback?.onCharacteristicChanged(gatt, target)
            }
        }, REPLY_GAP_MS)
    }

    /** The band goes out of reach: the link drops. */
    fun dropLink() {
        val gatt = this.gatt ?: return
        handler.post { shadowOf(gatt).notifyDisconnection(address) }
    }

    private fun onConnectionAttempt(gatt: BluetoothGatt) {
        if (!acceptConnections) return
        val shadow = shadowOf(gatt)
        val service = BluetoothGattService(resolver.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        for (uuid in setOf(resolver.controlWriteUuid, resolver.syncWriteUuid)) {
            service.addCharacteristic(BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE))
        }
        for (uuid in setOf(resolver.controlNotifyUuid, resolver.syncNotifyUuid)) {
            val characteristic = BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
            characteristic.addDescriptor(BluetoothGattDescriptor(resolver.descriptorUuid,
                BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
            service.addCharacteristic(characteristic)
            shadow.allowCharacteristicNotification(characteristic)
        }
        shadow.addDiscoverableService(service)
        val callback = shadow.gattCallback
        appCallback = callback
        shadow.setGattCallback(WriteListener(callback))
        this.gatt = gatt
        handler.post { shadow.notifyConnection(address) }
    }

    /** Takes each written frame; its completion and the band's answers follow on the main looper. */
    private inner class WriteListener(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val frame = characteristic.value.copyOf()
            written.add(frame)
            handler.post {
                characteristic.value = frame
                app.onCharacteristicWrite(gatt, characteristic, status)
            }
            val answer = responder ?: responders[resolver.typProtocol]
            answer?.answer(this@StandInBand, characteristic.uuid, frame)?.let { notify(it) }
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            app.onConnectionStateChange(gatt, status, newState)

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
            app.onDescriptorWrite(gatt, descriptor, status)

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(gatt, mtu, status)
    }

    /** Flags, the complete name and the 16-bit service UUID, as the band puts them on the air. */
    private fun advertisement(): ScanRecord {
        val nameBytes = name.toByteArray()
        val shortUuid = (resolver.serviceUuid.mostSignificantBits shr 32).toInt()
        val bytes = byteArrayOf(2, 0x01, 0x06) +
            byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes +
            byteArrayOf(3, 0x03, shortUuid.toByte(), (shortUuid shr 8).toByte())
        return ScanRecord.parseFromBytes(bytes)
    }

    companion object {
        /** The answers of each band protocol; the protocol's tests register theirs here. */
        val responders: MutableMap<TypProtocol, Responder> = mutableMapOf()

        private const val RSSI = -60
        private const val ADVERTISING_INTERVAL_MS = 100L
        private const val REPLY_GAP_MS = 20L
    }
}
