package pro.nap.start

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.IBinder
import android.provider.Telephony
import android.telephony.TelephonyManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ble.BleCallback
import app.ble.BleCallbackAdapter
import app.ble.CoreService
import app.ble.proxy.BleConnection
import app.ble.proxy.BleProxy
import app.ble.settings.AppSettings
import app.settings.AppSettings as SyncSettings
import app.settings.DeviceSettings
import ble.command.CommandBuilder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pro.nap.R
import pro.nap.ble.core.CoreServiceProxy
import pro.nap.ble.core.Status
import pro.nap.ble.core.TypProtocol
import pro.nap.ble.device.synchrodownload.SynchroPresenter

/**
 * The foreground service that holds the link to the band: it owns the BleProxy, serves the
 * CoreService binder and answers a local-broadcast ping with a pong. It sends the band the
 * settings changed since they were last sent, asks a band that connects for its totals and syncs
 * it, and forwards incoming SMS and ringing calls to it.
 */
class PresenterService : Service() {

    private val connection = BleConnection()
    private lateinit var bleProxy: BleProxy

    private val binder = object : CoreService.CoreServiceStub() {
        override fun connect(address: String, typProtocol: TypProtocol) = bleProxy.connect(address, typProtocol)

        override fun disconnect() = bleProxy.disconnect()

        override fun status(): Status = bleProxy.getState()

        override fun registerCallback(bleCallback: BleCallback?) = connection.registerCallback(bleCallback)

        override fun unregisterCallback(bleCallback: BleCallback?) = connection.unregisterCallback(bleCallback)

        override fun write(data: ByteArray): Boolean {
            bleProxy.writeData(data)
            return bleProxy.getState().isConnected
        }

        override fun writeForce(data: ByteArray): Boolean {
            bleProxy.writeCommand(data)
            return bleProxy.getState().isConnected
        }
    }

    private val pingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(PONG_ACTION))
        }
    }

    private val linkListener = object : BleCallbackAdapter() {
        override fun onBLEConnected() {
            send(TOTALS, BATTERY) { SynchroPresenter.instance.startSynchro(true) }
        }
    }

    /** A setting recorded while the band is connected is sent at once. */
    private val changedListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "changed" && bleProxy.getState().isConnected) send()
    }

    /** An incoming SMS or a ringing call reaches a connected band when its switch is on. */
    private val phoneReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val settings = DeviceSettings.getInstance()
            val sms = intent.action == Telephony.Sms.Intents.SMS_RECEIVED_ACTION
            val ringing = intent.getStringExtra(TelephonyManager.EXTRA_STATE) == TelephonyManager.EXTRA_STATE_RINGING
            if (bleProxy.getState().isConnected && (sms && settings.isNotifxSms || ringing && settings.isNotifCall)) {
                send(if (sms) NEW_SMS else NEW_CALL)
            }
        }
    }

    private val sending = Mutex()

    /**
     * Writes the frames of the recorded setting ids and of [ids], then runs [then] if the link is
     * still up, one at a time with time for the band's answer in between: the link keeps only one
     * pending write.
     */
    private fun send(vararg ids: Int, then: suspend () -> Unit = {}) = GlobalScope.launch {
        sending.withLock {
            for (id in AppSettings.getInstance().takeChanged() + ids.toList()) {
                val frame = CommandBuilder.instance.buildCommand(id)
                if (frame.isEmpty()) continue
                bleProxy.writeData(frame)
                delay(FRAME_GAP_MS)
            }
            if (bleProxy.getState().isConnected) then()
            delay(FRAME_GAP_MS)
        }
    }

    override fun onCreate() {
        super.onCreate()
        AppSettings.getInstance().init(applicationContext).prefs.registerOnSharedPreferenceChangeListener(changedListener)
        // The stores read by what it sends, also when the system restarts the service on its own.
        DeviceSettings.getInstance().openDeviceSettings(applicationContext)
        SyncSettings.companion.instance.openAppSettings(applicationContext)
        bleProxy = BleProxy(applicationContext, connection)
        connection.registerCallback(linkListener)
        LocalBroadcastManager.getInstance(this).registerReceiver(pingReceiver, IntentFilter(PING_ACTION))
        registerReceiver(phoneReceiver, IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).apply {
            addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        })
        proxy = CoreServiceProxy(binder)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val channel = NotificationChannel(CHANNEL_ID, getString(R.string.band_link_channel), NotificationManager.IMPORTANCE_LOW)
        getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
            .setContentTitle(getString(R.string.band_link_channel))
            .build()
        startForeground(NOTIFICATION_ID, notification)
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pingReceiver)
        unregisterReceiver(phoneReceiver)
        AppSettings.getInstance().prefs.unregisterOnSharedPreferenceChangeListener(changedListener)
        proxy = null
        bleProxy.disconnect()
        super.onDestroy()
    }

    companion object {
        const val PING_ACTION = "pro.nap.start.PresenterService.PING"
        const val PONG_ACTION = "pro.nap.start.PresenterService.PONG"
        private const val CHANNEL_ID = "band_link"
        private const val NOTIFICATION_ID = 7
        /** CommandBuilder ids: the requests of the band's totals and battery, the SMS and the call notices. */
        private const val TOTALS = 7
        private const val BATTERY = 5
        private const val NEW_SMS = 23
        private const val NEW_CALL = 24
        private const val FRAME_GAP_MS = 300L

        @JvmField
        val companion = this

        val pingAction: String get() = PING_ACTION
        val pongAction: String get() = PONG_ACTION

        /** The running service's binder handle; null until the service is created. */
        var proxy: CoreServiceProxy? = null

        fun getSharedProxy(): CoreServiceProxy? = proxy

        fun subscribeCoreServiceProxy(): CoreServiceProxy? = proxy

        fun obtainG7Core(): CoreServiceProxy? = proxy
    }
}
