/*
 * Manages one BLE link to a device: connect picks a CharacteristicResolver and connectGatt opens
 * the GATT connection. GattCallback then walks the link through the MTU request, service discovery
 * and descriptor writes until oppoMsg reaches CONNECTED, or HANDSHAKE for the handshake protocol.
 * Outgoing bytes go through writeData or writeCommand to one of the sessions built in
 * startTransport, and incoming notifications are routed by characteristic UUID to the same
 * sessions. oppoMsg lives in the companion, so all instances share it, and each change is also
 * stored in the preferences. Drops and timeouts tear down through disconnect and restart a scan.
 */
package app.ble.proxy

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.le.ScanCallback
import android.content.Context
import app.ble.callback.BaseDataManager
import app.ble.callback.SessionListener
import app.ble.huawei.sleep.HuaweiSleepDevice
import app.ble.session.ControlSession
import app.ble.session.SyncSession
import ble.command.base.BaseCommand
import app.ble.protocol.CharacteristicResolver
import app.ble.protocol.CommandProtocol
import app.ble.protocol.HuaweiProtocol
import app.ble.scan.BleScanner
import app.ble.scan.util.BleStrings
import app.ble.settings.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID
import pro.nap.ble.core.Status
import pro.nap.ble.core.TypProtocol

@SuppressLint("HandlerLeak")
class BleProxy(mContext: Context, mAppBleNotifyListener: BleConnection) {

    var scanning = false
    /**
     * Set when the control session reports a bind; the next disconnect reports onBindUnbind and
     * clears it.
     */
    var bindRequested = false
    /**
     * Set by onWareUpdate(0). If the link drops while it is set, handleDisconnect reports
     * onWareUpdate(0) instead of a bind result.
     */
    var wareUpdatePending = false

    var gatt: BluetoothGatt? = null
    var primaryTransport: SyncSession? = null
    var secondaryTransport: ControlSession? = null
    var handshakeTransport: HuaweiSleepDevice? = null
    /**
     * The session whose packetSize follows the negotiated MTU: the control session for ID115, the
     * handshake session otherwise.
     */
    var activeTransport: BaseDataManager? = null
    /**
     * True once startTransport has set up sessions for the current protocol; releaseTransports
     * clears it.
     */
    var transportReady = false

    var connectionJob: Job? = null
    var connectTimeoutJob: Job? = null
    var context: Context = mContext
    val notifyListener = mAppBleNotifyListener
    val scanCallback: ScanCallback = ScanCallbackStub()
    var address = ""
    var bluetoothAdapter: BluetoothAdapter = BleScanner.adapter
    var protocol: CharacteristicResolver = CommandProtocol

    private val gattCallback = GattCallback()
    private val gattLock = Any()
    private val protocolLock = Any()

    /**
     * Callbacks from the control and handshake sessions. A bind success forces a disconnect, so
     * the bind result is reported from handleDisconnect.
     */
    val transportListener: SessionListener = object : SessionListener {
        override fun onBindSuccess() {
            bindRequested = true
            secondaryTransport?.ready = false
            disconnect()
        }

        // Zero marks an update as pending and leaves the session untouched. Any other value is
        // forwarded at once and makes the control session ready again.
        override fun onWareUpdate(value: Byte) {
            if (value == 0.toByte()) {
                wareUpdatePending = true
            } else {
                notifyListener.onWareUpdate(value)
                wareUpdatePending = false
                secondaryTransport?.ready = true
            }
        }
    }

    fun getState(): Status {
        return oppoMsg
    }

    /**
     * Disables, resets and drops every existing session, so the next startTransport builds fresh
     * ones.
     */
    fun releaseTransports() {
        if (primaryTransport != null) {
            primaryTransport?.onStart()
            primaryTransport?.reset()
            primaryTransport?.enabled = false
            primaryTransport = null
        }
        if (secondaryTransport != null) {
            secondaryTransport?.enabled = false
            secondaryTransport?.reset()
            secondaryTransport = null
        }
        if (handshakeTransport != null) {
            handshakeTransport?.enabled = false
            handshakeTransport?.reset()
            handshakeTransport = null
        }
        transportReady = false
    }

    fun closeGatt() {
        // The lock stops two closes from interleaving. The cache is refreshed first, while the
        // handle is still open.
        synchronized(gattLock) {
            if (gatt != null) {
                refreshGattCache(gatt)
                gatt?.close()
                gatt = null
            }
        }
    }

    /**
     * Bind and update results are reported only when the status is already DISCONNECTED. A pending
     * update wins over a bind, and each flag is cleared once it is reported.
     */
    fun handleDisconnect(releaseAll: Boolean = true) {
        closeGatt()
        if (releaseAll) {
            releaseTransports()
        }
        if (oppoMsg.isDisconnected) {
            if (wareUpdatePending) {
                notifyListener.onWareUpdate(0)
                wareUpdatePending = false
            } else if (bindRequested) {
                notifyListener.onBindUnbind(20)
                bindRequested = false
            }
        }
    }

    fun connect(address: String, typProtocol: TypProtocol) {
        // Stored preference entries are cleared before every new connection attempt.
        AppSettings.getBlePreferences().clear()
        AppSettings.getBlePreferences().remove(2)
        AppSettings.getBlePreferences().remove(8)
        AppSettings.getBlePreferences().remove(11)
        AppSettings.getBlePreferences().remove(15)
        // The protocol switch and the connect attempt run under one lock so that two connect calls
        // do not interleave. Nothing connects unless the status is DISCONNECTED and the adapter is
        // ready.
        synchronized(protocolLock) {
            protocol = when (typProtocol) {
                TypProtocol.ID115 -> CommandProtocol
                TypProtocol.Huawei -> HuaweiProtocol
            }
            this.address = address
            if (oppoMsg.isDisconnected && isBluetoothReady) {
                connectGatt()
            }
        }
    }

    /**
     * With fullReset true, it cancels the connect timeout, writes state 0 to the preferences,
     * releases all sessions and also closes the passed handle. With false, as on the timeout and
     * dropped-link paths, it only closes this.gatt and keeps the sessions for reuse. Either way
     * the status becomes DISCONNECTED and the listener gets onBLEDisConnected.
     */
    fun disconnect(gatt: BluetoothGatt? = this.gatt, fullReset: Boolean = true) {
        if (fullReset) {
            connectTimeoutJob?.cancel()
            AppSettings.getBlePreferences().setConnectionState(0)
            Thread.sleep(100)
        }
        if (gatt != null) {
            protocol.setNotifyEnabled(gatt, false)
            protocol.setWriteEnabled(gatt, false)
        }
        oppoMsg = Status.DISCONNECTED
        handleDisconnect(fullReset)
        if (fullReset) gatt?.close()
        Thread.sleep(100)
        notifyListener.onBLEDisConnected(address)
    }

    fun startTransport(value: Byte = 0) {
        // Repeated calls for the same protocol do nothing until releaseTransports clears the flag.
        if (transportReady && protocol.isHuawei() == (activeTransport === handshakeTransport)) {
            return
        }
        if (!isBluetoothReady) {
            return
        }
        // ID115 uses two sessions, each created only if absent, and writes are split between them.
        if (protocol.isId115()) {
            if (primaryTransport == null) {
                primaryTransport = SyncSession()
            }
            primaryTransport?.let {
                it.callback = notifyListener
            }
            if (secondaryTransport == null) {
                secondaryTransport = ControlSession()
            }
            secondaryTransport?.attach(notifyListener, transportListener)
            activeTransport = secondaryTransport
        } else if (protocol.isHuawei()) {
            if (handshakeTransport == null) {
                handshakeTransport = HuaweiSleepDevice()
            }
            handshakeTransport?.attach(notifyListener, transportListener)
            activeTransport = handshakeTransport
        }
        transportReady = true
    }

    /**
     * Each failed read also reports an error to the listener: -99 when scanning is unsupported,
     * -88 when Bluetooth is off.
     */
    val isBluetoothReady: Boolean
        get() {
            if (!BleScanner.supportsScan()) {
                notifyListener.onBlueToothError(-99)
                return false
            }
            if (!BleScanner.isBluetoothEnabled) {
                notifyListener.onBlueToothError(-88)
                return false
            }
            return true
        }

    fun startScan() {
        // The flag blocks overlapping scans until the next connection state change or connect
        // timeout clears it.
        if (!isBluetoothReady || scanning) return
        // Only a valid stored address starts the restart, but connectGatt connects to the address
        // field set by connect.
        val address = AppSettings.getBlePreferences().getAddress()
        if (BleStrings.isValidAddress(address)) {
            scanning = true
            // After one second on the main thread, the scan is stopped, a connection is attempted
            // and the scan is started again.
            GlobalScope.launch(Dispatchers.Main) {
                delay(1000)
                bluetoothAdapter.bluetoothLeScanner.stopScan(scanCallback)
                connectGatt()
                bluetoothAdapter.bluetoothLeScanner.startScan(scanCallback)
            }
        }
    }

    /**
     * Does nothing while oppoMsg.isUsable is true or the address is invalid. Otherwise it prepares
     * the sessions, drops any old GATT, sets CONNECTING, arms a 15 s timeout and opens the link.
     * It then gives the new handle to the sessions of the current protocol.
     */
    fun connectGatt() {
        if (oppoMsg.isUsable) {
            return
        }
        if (BleStrings.isValidAddress(address)) {
            startTransport()
            closeGatt()
            oppoMsg = Status.CONNECTING
            notifyListener.onBLEConnecting()
            connectTimeoutJob?.cancel()
            connectTimeoutJob = GlobalScope.launch(Dispatchers.Main) {
                delay(CONNECT_TIMEOUT_MS)
                // A link not finished in time is reported, then closed and retried like a drop;
                // the attempt is over, as after a connection state change.
                if (!oppoMsg.isConnected) {
                    notifyListener.onBLEConnectTimeOut()
                    disconnect(gatt, false)
                    scanning = false
                    startScan()
                }
            }
            val device = bluetoothAdapter.getRemoteDevice(address)
            if (device != null) {
                gatt = device.connectGatt(context, false, gattCallback)
                if (protocol.isHuawei())
                    handshakeTransport?.gatt = gatt
                else {
                    primaryTransport?.gatt = gatt
                    secondaryTransport?.gatt = gatt
                }
            }
        }
    }

    // Clears the cached GATT services through the hidden refresh() method
    fun refreshGattCache(gatt: BluetoothGatt?) {
        try {
            val localMethod = gatt?.javaClass?.getMethod("refresh")
            localMethod?.invoke(gatt)
        } catch (localException: Exception) {
        }
    }

    /**
     * Routes by protocol and packet kind. The handshake protocol uses its single session; ID115
     * sends isType8 packets to the sync session and all others to the control session. If the
     * chosen session is null, the data is dropped.
     */
    fun writeData(value: ByteArray) {
        value.copyOf(value.size)
        val path = if (protocol.isHuawei()) {
            handshakeTransport ?: return
        } else if (BaseCommand.companion.isType8(value)) {
            primaryTransport ?: return
        } else {
            secondaryTransport ?: return
        }
        (path.write(value))
    }

    /**
     * Same routing as writeData, but hands the bytes to writeWhenEnabled instead of write.
     */
    fun writeCommand(value: ByteArray) {
        value.copyOf(value.size)
        val path = if (protocol.isHuawei()) {
            handshakeTransport ?: return
        } else if (BaseCommand.companion.isType8(value)) {
            primaryTransport ?: return
        } else {
            secondaryTransport ?: return
        }
        path.writeWhenEnabled(value)
    }

    inner class GattCallback : BluetoothGattCallback() {

        /**
         * Matches notifications by UUID. Handshake-protocol packets keep their own length and are
         * followed by a write of the session's descriptor; the resulting onDescriptorWrite passes
         * an empty packet to the same session. ID115 packets are copied into a fixed 20-byte
         * buffer.
         */
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            val uuid = characteristic.uuid
            if (protocol.isHuawei()) {
                if (uuid == protocol.controlNotifyUuid) {
                    val value = ByteArray(characteristic.value.size).also { BaseCommand.companion.copyPayload(characteristic.value, it) }
                    handshakeTransport?.onDataReceived(value, gatt.device.address, false)
                    gatt.writeDescriptor(handshakeTransport?.descriptor)
                }
            } else {
                val value = ByteArray(20).also { BaseCommand.companion.copyPayload(characteristic.value, it) }
                if (uuid == protocol.syncNotifyUuid) {
                    primaryTransport?.onDataReceived(value, gatt.device.address, true)
                } else if (uuid == protocol.controlNotifyUuid) {
                    secondaryTransport?.onDataReceived(value, gatt.device.address, true)
                }
            }
        }

        /**
         * A successful write lets the matching session clear what it sent. With a null value, only
         * the sync session clears its own writeBuffer.
         */
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == 0) {
                val value = characteristic.value
                if (protocol.isHuawei() && characteristic.uuid == protocol.controlWriteUuid) {
                    handshakeTransport?.clearWriteBuffer(value)
                } else if (value != null) {
                    when (characteristic.uuid) {
                        protocol.syncWriteUuid -> primaryTransport?.clearWriteBuffer(value)
                        protocol.controlWriteUuid -> secondaryTransport?.clearWriteBuffer(value)
                    }
                } else if (characteristic.uuid == protocol.syncWriteUuid) {
                    primaryTransport?.clearWriteBuffer(primaryTransport?.writeBuffer)
                }
            }
        }

        /**
         * Each change ends scanning and replaces any earlier pending job. Status 0 with newState 2
         * (GATT_SUCCESS, STATE_CONNECTED) stops the scan and starts the MTU request or discovery.
         * Anything else closes the link on STATE_DISCONNECTED (0) and scans again.
         */
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            scanning = false
            connectionJob?.cancel()
            connectionJob = GlobalScope.launch(Dispatchers.Main) {
                if (status == 0 && newState == 2) {
                    BleScanner.scanLeDevice(false)
                    // Example: getMtu() of 244 requests 247, and onMtuChanged then sets packetSize
                    // to 244. A protocol MTU of 20 or less skips the request.
                    if (protocol.getMtu() > 20) gatt.requestMtu(protocol.getMtu() + 3) else gatt.discoverServices()
                } else {
                    if (newState == 0) disconnect(gatt, false)
                    startScan()
                }
            }
        }

        /**
         * During CONNECTING this drives setup. The ID115 sync notify descriptor completes the
         * connection, the handshake-protocol control notify descriptor starts the handshake, and
         * the ID115 control notify descriptor enables writes. A failed descriptor write, or write
         * enabling that returns false, ends in disconnect.
         */
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            val enable = descriptor.value[0] == 1.toByte()
            if (status == 0) {
                if (!oppoMsg.isConnecting) {
                    // Outside of the connection setup only Huawei devices get an empty packet
                    if (!oppoMsg.isHandshaking && !oppoMsg.isConnected || !protocol.isHuawei()) {
                        return
                    }
                    val value = ByteArray(0)
                    handshakeTransport?.onDataReceived(value, gatt.device.address, true)
                    return
                }
                // Writes that disable notifications, or that target another descriptor, are
                // ignored.
                if (!enable || protocol.descriptorUuid != descriptor.uuid) {
                    return
                }
                if (protocol.isId115() && protocol.syncNotifyUuid == descriptor.characteristic.uuid) {
                    primaryTransport?.onStart()
                    primaryTransport?.enabled = true
                    secondaryTransport?.enabled = true
                    primaryTransport?.ready = true
                    secondaryTransport?.ready = true
                    oppoMsg = Status.CONNECTED
                    notifyListener.onBLEConnected()
                    return
                }
                if (protocol.isHuawei() && protocol.controlNotifyUuid == descriptor.characteristic.uuid) {
                    handshakeTransport?.onStart()
                    handshakeTransport?.descriptor = protocol.configDescriptor
                    handshakeTransport?.enabled = true
                    handshakeTransport?.ready = true
                    oppoMsg = Status.HANDSHAKE
                    handshakeTransport?.startHandshake()
                    return
                }
                // Returns when this is not the control notify descriptor or when enabling writes
                // succeeded; otherwise it falls through to disconnect.
                if (protocol.controlNotifyUuid != descriptor.characteristic.uuid || protocol.setWriteEnabled(gatt, true)) {
                    return
                }
            }
            disconnect()
        }

        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            if (status == 0) {
                // The session's packet size is the negotiated MTU less the 3-byte ATT header.
                activeTransport?.packetSize = mtu - 3
            }
            // Discovery runs even when the MTU request failed, leaving packetSize unchanged.
            gatt?.discoverServices()
        }

        /**
         * A failed discovery is left to the connect timeout; only a failed notify enable
         * disconnects here.
         */
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status == 0 && !protocol.setNotifyEnabled(gatt, true)) {
                disconnect()
            }
        }
    }

    companion object {
        private val DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123")
        /**
         * Shared by all instances. The setter stores each status code in the preferences, so
         * readers there see the current state.
         */
        var oppoMsg = Status.DISCONNECTED
            set(value) {
                field = value
                AppSettings.getBlePreferences().setConnectionState(value.code)
            }
        private const val CONNECT_TIMEOUT_MS = 15000L
        var flag = false
    }
}
