/*
 * Base for BLE sessions that send byte frames to a GATT characteristic and pass incoming frames to
 * a subclass through onDataReceived. Writes go through write, which stores a retry closure in
 * timeoutAction and runs it 5 ms later on delayScope. That closure picks the characteristic for
 * the session's protocol, writes the frame and marks the manager busy. The ready, retryCount and
 * characteristic fields are shared between these closures and the callers, and a 2 s watchdog sets
 * ready back to true. Call attach and set gatt before writing; reset detaches the manager and
 * cancels both coroutine scopes.
 */
package app.ble.callback

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import app.ble.settings.AppSettings
import app.ble.protocol.CommandProtocol
import app.ble.protocol.HuaweiProtocol
import app.ble.proxy.BleConnection
import app.ble.util.ByteUtils.Companion.copy
import ble.command.base.BaseCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.nap.ble.core.TypProtocol

abstract class BaseDataManager {
    var readBuffer = ByteArray(20)
    var callback: BleConnection? = null
    var gatt: BluetoothGatt? = null
        set(value) {
            field = value
            // Clearing it makes the next attempt in write resolve the characteristic again from
            // the new connection.
            characteristic = null
        }
    var descriptor: BluetoothGattDescriptor? = null
    var characteristic: BluetoothGattCharacteristic? = null


    /**
     * True when no write is outstanding; write resets retryCount only in this state.
     */
    var ready = true
    /**
     * Gate for write: while false, write and writeWhenEnabled send nothing.
     */
    var enabled = false
    var sendJob: Job? = null
    var delayJob: Job? = null
    /**
     * Counts the attempts run by timeoutAction since the last write made while ready.
     */
    var retryCount = 0
    var status = 0
    abstract val protocol: TypProtocol
    var packetSize = 20
        set(value) {
            // Sizes under 20 fall back to 20, so 10 gives 20 and 185 gives 185; each buffer is
            // reallocated only when its length differs.
            field = value.takeIf { it >= 20 }?: 20
            if (writeBuffer.size != field) writeBuffer = ByteArray(field)
            if (readBuffer.size != field) readBuffer = ByteArray(field)
        }
    // Each session parses the packets the proxy receives for it.
    abstract fun onDataReceived(data: ByteArray, deviceId: String?, notify: Boolean)

    fun attach(callback: BleConnection?) {
        this.callback = callback
    }

    open fun onStart(){

    }
    fun reset() {
        ready = false
        callback = null
        // Going through the setter also clears characteristic.
        gatt = null
        delayScope.cancel()
        scope.cancel()
    }

    // One frame at a time, in the order the band sent them.
    val scope = CoroutineScope(Dispatchers.Default.limitedParallelism(1))
    private val delayScope = CoroutineScope(Dispatchers.Default)

    fun post(scope: CoroutineScope, destinationFunction: () -> Unit) {
        // Each posted job runs after the ones posted before it; sendJob is the last one.
        sendJob = scope.launch {
            destinationFunction.invoke()
        }
    }

    fun postDelay(
        scope: CoroutineScope,
        delayMillis: Long,
        destinationFunction: () -> Unit
    ) {
        // Only the newest delayed action survives: a second call before the first delay ends
        // cancels the first.
        delayJob?.let {
            it.cancel()
        }
        delayJob = scope.launch {
            delay(delayMillis)
            destinationFunction.invoke()
        }
    }
    open fun writeToCharacteristic(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        data: ByteArray
    ) {
        // Nothing is written when the characteristic is null or lacks the write property bit.
        characteristic?.takeIf { char ->
            char.properties and BluetoothGattCharacteristic.PROPERTY_WRITE > 0
        }?.also { char ->
            data.copy(writeBuffer)
            char.value = data
            gatt?.apply {
                writeCharacteristic(char)
            }
        }
    }

    var timeoutAction: () -> Unit = {}
    private var readyJob: Job? = null
    /**
     * Loaded once, when the manager is created.
     */
    val config = AppSettings.BlePreferences.load()

    // Sends the value, retrying through the delayed action and giving up after five attempts.
    fun write(value: ByteArray) {
        readyJob?.cancel()
        // Watchdog: each write restarts a 2 s timer, and if no write follows in that time, ready
        // turns true so the next write starts counting from zero.
        readyJob = delayScope.launch {
            delay(2000)
            ready = true
        }
        if (enabled) {
            // A write while busy replaces the pending one and counts as one more attempt.
            if (ready) {
                retryCount = 0
            }
                timeoutAction = {
                    if (retryCount >= 5) {
                        ready = true
                        callback?.onDataSendTimeOut(value)
                    } else {
                        retryCount++
                        if (characteristic == null || protocol.isId115()) {

                            // Resolved when missing, and on every attempt for the Id115 protocol
                            // because its target depends on the frame; other protocols resolve to
                            // null, so writeToCharacteristic sends nothing.
                            characteristic = if (protocol.isHuawei()) {
                                HuaweiProtocol.resolver.resolve(gatt)
                            } else if (protocol.isId115()) {
                                // For this protocol only sync frames (type 8) go to the sync
                                // characteristic; the others go to the command characteristic.
                                if (!BaseCommand.companion.isType8(value)) {
                                    CommandProtocol.resolver.resolveCommand(
                                        gatt
                                    )
                                } else {
                                    CommandProtocol.resolver.resolve(
                                        gatt
                                    )
                                }
                            } else {
                                null
                            }
                        }
                        writeToCharacteristic(gatt, characteristic, value)
                        // Set even when nothing was written, so only the watchdog or
                        // writeWhenEnabled frees the manager again.
                        ready = false
                    }
                }
            // Runs timeoutAction 5 ms later. When not enabled, nothing is sent.
            postDelay(delayScope, 5, timeoutAction)
            }

    }

    var writeBuffer = ByteArray(20)
        private set

    fun writeWhenEnabled(value: ByteArray) {
        if (enabled) {
            // Forcing ready makes write reset retryCount, so this frame gets a full set of
            // attempts.
            ready = true
            write(value)
        }
    }

    open fun clearWriteBuffer(ble: ByteArray?) {
        if (ble == null) {
            // Only a null argument clears: a zero-filled array of packetSize is copied over
            // writeBuffer, and a non-null argument leaves it unchanged.
            ByteArray(packetSize).copy(writeBuffer)
        }
    }

}
