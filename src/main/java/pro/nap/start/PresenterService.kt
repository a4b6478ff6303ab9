package pro.nap.start

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ble.BleCallback
import app.ble.CoreService
import app.ble.proxy.BleConnection
import app.ble.proxy.BleProxy
import app.ble.settings.AppSettings
import pro.nap.R
import pro.nap.ble.core.CoreServiceProxy
import pro.nap.ble.core.Status
import pro.nap.ble.core.TypProtocol

/**
 * The foreground service that holds the link to the band: it owns the BleProxy, serves the
 * CoreService binder and answers a local-broadcast ping with a pong.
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

        override fun write(bArr: ByteArray): Boolean {
            bleProxy.writeData(bArr)
            return bleProxy.getState().isConnected
        }

        override fun writeForce(bArr: ByteArray): Boolean {
            bleProxy.writeCommand(bArr)
            return bleProxy.getState().isConnected
        }
    }

    private val pingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(PONG_ACTION))
        }
    }

    override fun onCreate() {
        super.onCreate()
        AppSettings.getInstance().init(applicationContext)
        bleProxy = BleProxy(applicationContext, connection)
        LocalBroadcastManager.getInstance(this).registerReceiver(pingReceiver, IntentFilter(PING_ACTION))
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
        proxy = null
        bleProxy.disconnect()
        super.onDestroy()
    }

    companion object {
        const val PING_ACTION = "pro.nap.start.PresenterService.PING"
        const val PONG_ACTION = "pro.nap.start.PresenterService.PONG"
        private const val CHANNEL_ID = "band_link"
        private const val NOTIFICATION_ID = 7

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
