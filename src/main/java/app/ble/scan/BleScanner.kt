/*
 * Runs Bluetooth LE scans from one shared object and tells registered listeners about each newly
 * seen device. scanLeDevice starts a scan on a background coroutine, either unfiltered or narrowed
 * to one service UUID. The coroutine then counts down in 200 ms ticks, and when the count runs out
 * it stops the scan and notifies listeners. Calling scanLeDevice with start false stops the scan
 * early. Both scan callbacks fill the shared devices map, which is cleared when a new scan starts,
 * and both loop over the listener list.
 */
package app.ble.scan

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.ParcelUuid
import app.ble.settings.AppSettings
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object BleScanner {
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    /**
     * Keyed by device address. Both callbacks skip an address already present, so each device is
     * reported once until the map is cleared at the start of the next scan.
     */
    private var devices: MutableMap<String, BleDevice> = mutableMapOf()
    // Read on each use, so the LE scanner is null only while Bluetooth is off.
    val adapter: BluetoothAdapter get() = BluetoothAdapter.getDefaultAdapter()
    private val leScanner: BluetoothLeScanner? get() = adapter.bluetoothLeScanner
    private var session: ScanSession? = ScanSession.create()
    @Volatile
    private var listeners: ArrayList<ScanListener> = ArrayList()
    private var scanning: Boolean = false
    private val alternateServiceUuid: UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123")
    private val serviceUuid: UUID = UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb")
    /**
     * Used by every startScan call: low-latency mode, legacy advertisements only, and a report
     * delay of 0 so results arrive one at a time instead of in batches.
     */
    private val scanSettings: ScanSettings = ScanSettings.Builder()
        .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
        .setLegacy(true)
        .setReportDelay(0L)
        .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
        .setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT)
        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        .build()
    /**
     * Ticks left in the current scan. Each start request sets it to 50, and the loop waits 200 ms
     * before its first tick and between ticks, so a scan ends about 200 + 49 × 200 ms = 10 s after
     * the latest start call.
     */
    private var countdown: Long = 0L
    /**
     * Passed to startScan. An empty list means no filtering; a single entry limits results to one
     * service UUID.
     */
    private val scanFilters: MutableList<ScanFilter> = mutableListOf()
    private val lock = Any()
    private val scanScope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    val isAvailable: Boolean get() = AppSettings.getInstance().isBleAvailable()

    val isBluetoothEnabled: Boolean get() = adapter?.isEnabled ?: false

    val adapterRef: BluetoothAdapter? get() = adapter

    fun supportsScan(): Boolean {
        return true
    }

    /**
     * Ignores null and duplicate listeners.
     */
    fun addListener(listener: ScanListener?) {
        synchronized(lock) {
            if (listener != null && !listeners.contains(listener)) {
                listeners = ArrayList(listeners).apply { add(listener) }
            }
        }
    }

    fun removeListener(listener: ScanListener?) {
        synchronized(lock) {
            if (listener != null && listeners.isNotEmpty()) {
                listeners = ArrayList(listeners).apply { remove(listener) }
            }
        }
    }

    /**
     * Does nothing while Bluetooth is off. With start true, all true scans without filters, and
     * all false filters by uuid.
     */
    fun scanLeDevice(start: Boolean, all: Boolean = true, uuid: UUID = serviceUuid) {
        val adapterSnapshot = adapter
        if (adapterSnapshot != null && !adapterSnapshot.isEnabled) return

        if (start) {
            scanScope.launch {
                // Skipped only when an unfiltered scan is requested and no filter is set.
                // Otherwise any running scan is stopped, so that the next startScan picks up the
                // new filter list.
                if (!(all && scanFilters.isEmpty())) {
                    synchronized(lock) {
                        setScanning(false)
                        leScanner?.stopScan(scanCallback)
                    }

                    if (all) {
                        if (scanFilters.isNotEmpty()) {
                            scanFilters.clear()
                        }
                    } else {
                        val filter = ScanFilter.Builder()
                            .setServiceUuid(ParcelUuid(uuid))
                            .build()
                        scanFilters.clear()
                        scanFilters.add(filter)
                    }
                }

                // A scan is started only when none is running, but the countdown is reset either
                // way. A repeated start call during a scan therefore extends that scan and then
                // returns, leaving the first coroutine's loop to stop it.
                synchronized(lock) {
                    if (!isScanning()) {
                        devices.clear()
                        leScanner?.startScan(scanFilters, scanSettings, scanCallback)
                    }

                    countdown = 50L
                    if (isScanning()) return@launch
                    setScanning(true)
                }

                // 200ms delay loop: decrements countdown until it reaches 0 or manual stop
                delay(200L)
                // Each pass takes one tick off the countdown. If a manual stop has set scanning to
                // false, the loop ends without notifying listeners a second time.
                while (isScanning()) {
                    synchronized(lock) {
                        countdown--
                    }
                    if (countdown > 0L) {
                        delay(200L)
                    } else {
                        synchronized(lock) {
                            // Checked again under the lock, so a manual stop that lands just
                            // before the last tick does not cause a second onScanStopped.
                            if (!isScanning()) return@launch
                            leScanner?.stopScan(scanCallback)
                            clearScanState(false)
                            setScanning(false)
                            for (listener in listeners) {
                                listener.onScanStopped()
                            }
                        }
                        return@launch
                    }
                }
            }
        } else if (isScanning()) {
            synchronized(lock) {
                leScanner?.stopScan(scanCallback)
                setScanning(false)
                for (listener in listeners) {
                    listener.onScanStopped()
                }
            }
        }
    }

    private fun clearScanState(value: Boolean) {
        // no-op
    }

    fun isScanning(): Boolean = scanning

    fun setScanning(value: Boolean) {
        scanning = value
    }

    /**
     * Skips devices with a null or blank name and addresses already stored. Each new device is
     * stored with its RSSI and then passed to every listener.
     */
    private val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            val device: BluetoothDevice? = result?.device
            if (device != null) {
                if (!devices.containsKey(device.address)) {
                    val name = device.name
                    if (name != null && name.isNotBlank()) {
                        val bleDevice = BleDevice()
                        bleDevice.address = device.address
                        bleDevice.name = device.name
                        bleDevice.rssi = result.rssi
                        devices[bleDevice.address] = bleDevice
                        for (listener in listeners) {
                            listener.onDeviceFound(bleDevice)
                        }
                    }
                }
            }
        }

        // Only prints the batch size; no devices are recorded from batches.
        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)
            if (results != null) {
                println(" Device onBatchScanResults ${results.size}")
            }
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
        }
    }

    @Suppress("DEPRECATION")
    object LegacyLeScanCallback : BluetoothAdapter.LeScanCallback {
        override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
            try {
                val localSession = session
                localSession?.append(scanRecord)

                if (session!!.running) {
                    val bs: ByteArray? = ScanRecordParser.parse(scanRecord)
                    if (bs != null) {
                        val bleDevice = BleDevice()
                        bleDevice.length = 0
                        bleDevice.firstByte = 0
                        bleDevice.secondByte = 0

                        // length, firstByte and secondByte stay 0 unless the parse result is
                        // exactly 13 bytes long and its bytes at index 10 and 11 equal 0x0A and
                        // 0xF0. Masking with 0xFF compares them as unsigned values.
                        if (bs.size == 13) {
                            val i1 = bs[10].toInt() and 0xFF
                            val i2 = bs[11].toInt() and 0xFF
                            if (i1 == 0x0A && i2 == 0xF0) {
                                bleDevice.firstByte = i1
                                bleDevice.secondByte = i2
                                bleDevice.length = bs.size
                            }
                        }

                        val address = device.address
                        if (!devices.containsKey(address)) {
                            bleDevice.name = device.name
                            bleDevice.address = address
                            bleDevice.rssi = rssi
                            // Built little-endian from the first two parsed bytes; for example,
                            // bytes 0x34 then 0x12 give 0x1234.
                            bleDevice.manufacturerId = (bs[0].toInt() or (bs[1].toInt() shl 8))
                            devices[address] = bleDevice
                            for (listener in listeners) {
                                listener.onDeviceFound(bleDevice)
                            }
                        }
                    }
                }
            } catch (exception: Exception) {
                // swallow
            }
        }
    }

    /**
     * onDeviceFound is called once for each new address in a scan. onScanStopped is called after a
     * timed or manual stop.
     */
    interface ScanListener {
        fun onDeviceFound(device: BleDevice)
        fun onScanStopped()
    }
}
