/*
 * Runs a data sync with the connected BLE device through one shared instance. startSynchro either
 * writes a single TLV packet asking for a time window of records, or marks a sync as running and
 * sends a start command; for remote syncs it first retries a date-time command. A main-thread
 * handler holds both the delayed start and a 60-second timeout. The listener clears that handler
 * and resets state once progress reaches 100.
 */
package pro.nap.ble.device.synchrodownload

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.delay
import app.ble.BleCallbackAdapter
import pro.nap.ble.core.TypProtocol
import command.datetime.DateTimeCommands
import app.device.protocol2.LinkProtocol
import app.ble.settings.AppSettings as BlePreferences
import app.crypto.tlv.Packet
import app.crypto.tlv.TlvElement
import app.crypto.tlv.toBytes32
import app.sleep.cache.SleepCache
import app.settings.AppSettings
import pro.nap.start.PresenterService
import java.util.Calendar

/**
 * The private constructor and Holder make INSTANCE the only object, which the lazy companion
 * property hands out.
 */
class SynchroPresenter private constructor() {
    private val settingsStore = BlePreferences.getInstance()
    /**
     * Every write goes through a safe call, so nothing is sent while no shared proxy exists.
     */
    private var serviceProxy = PresenterService.getSharedProxy()
    val handler = Handler(Looper.getMainLooper())

    // 0 = syncing, 1 = idle, 2 = finished
    var syncState = 1

    private val callback: BleCallbackAdapter = object : BleCallbackAdapter() {
        override fun onBLEConnected() {
        }

        override fun onSettingsSuccess(cmd: Byte, settingSuccess: Boolean) {
            super.onSettingsSuccess(cmd, settingSuccess)
        }

        // removeCallbacksAndMessages(null) drops both the pending timeout and any delayed
        // requestSync; the state returns to idle (1), not finished (2).
        override fun onSyncData(progress: Int) {
            if (progress == 100) {
                AppSettings.companion.getInstance().saveSyncEndTime(Calendar.getInstance())
                handler.removeCallbacksAndMessages(null)
                syncState = 1
                BlePreferences.getInstance().isSyncing = false
            }
        }
    }

    init {
        serviceProxy?.addListener(callback)
    }

    object Holder {
        val INSTANCE: SynchroPresenter = SynchroPresenter()
    }

    companion object {
        val instance: SynchroPresenter by lazy { Holder.INSTANCE }
    }

    /**
     * Arms the sync timeout and sends the start command to the device.
     */
    fun requestSync() {
        // The timeout is armed before the write, so a sync that never reports progress still ends
        // after 60 seconds.
        scheduleTimeout()
        
        // Mode byte follows the safe-mode setting: 1 when enabled, 0 otherwise
        
        val useSafeMode = AppSettings.companion.getInstance().isSyncHealthdataModeSafe()
        val modeByte: Byte = if (useSafeMode) 1.toByte() else 0.toByte()
        
        val command = LinkProtocol.companion.getInstance().buildStartCommand(0x01.toByte(), modeByte)
        serviceProxy?.writeForce(command)
    }

    fun scheduleTimeout() {
        // Clearing first keeps at most one timeout pending, because each request restarts the
        // 60-second window.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(object : Runnable {
            override fun run() {
                // Still syncing when the timeout fires: force finish
                if (syncState == 0) {
                    // If the state is already idle or finished, the timeout does nothing.
                    finishSynchro()
                }
            }
        }, 60000L)
    }

    /**
     * This is a suspend function because the retry loop waits with delay; it re-reads the shared
     * proxy and registers the listener on it.
     */
    suspend fun startSynchro(isRemote: Boolean) {
        // Takes the proxy of the service running when the sync starts.
        serviceProxy = PresenterService.getSharedProxy()
        serviceProxy?.addListener(callback)
        // ── Huawei Protocol: Simplified sync, no retry loop ──
        if (settingsStore.protocol == TypProtocol.Huawei) {
            val currentTime = System.currentTimeMillis()
            val stopSeconds = (currentTime / 1000).toInt().toLong()
            // The cached time is in milliseconds, so dividing by 1000 gives seconds; 0 means there
            // is no cached sleep item.
            val syncCount = SleepCache.companion.lastSleepItemTimeAsync / 1000
            val startTimeSeconds: Long
            if (syncCount == 0L) {
                // First sync: get last 7 days of historical data
                val oneWeekBeforeSeconds = stopSeconds - (7 * 24 * 3600).toLong()
                startTimeSeconds = oneWeekBeforeSeconds
            } else {
                // Subsequent sync: incremental only
                startTimeSeconds = syncCount
            }

            // Build TLV payload
            var payload = byteArrayOf()
            if (startTimeSeconds != 0L) {
                // Each element is a tag byte, a length byte of 4, then the 4-byte value from
                // toBytes32.
                val startTimeBytes = byteArrayOf(0x03.toByte(), 0x04.toByte()) + startTimeSeconds.toBytes32()
                payload += startTimeBytes
                if (stopSeconds != 0L) {
                    val endTimeBytes = byteArrayOf(0x04.toByte(), 0x04.toByte()) + stopSeconds.toBytes32()
                    payload += endTimeBytes
                }
            }
            val packet = Packet(7, 10, true, listOf(TlvElement(0x81, payload)))
            // This branch returns without changing syncState, isSyncing or the timeout.
            serviceProxy?.write(packet.toBytes())
            return
        }
        // ── Other protocols ──
        if (syncState == 0) return
        syncState = 0
        BlePreferences.getInstance().isSyncing = true
        if (!isRemote) {
            requestSync()
            return
        }
        
        var attempts = 0
        val maxAttempts = 3
        
        // Because the check is <=, attempts runs 0 through 3, giving up to four writes spaced one
        // second apart.
        while (attempts <= maxAttempts) {
            val response = serviceProxy?.write(DateTimeCommands.INSTANCE.buildSyncCommand())
            // A null response, which happens when there is no proxy, counts as a failed attempt.
            if (response == true) {
                handler.postDelayed({ requestSync() }, 1500L)
                return
            }
            delay(1000L)
            attempts++
        }

        // When every attempt fails, the sync is marked finished without sending the start command.
        finishSynchro()
    }

    fun finishSynchro() {
        syncState = 2
        BlePreferences.getInstance().isSyncing = false
    }
}
