/*
 * Runs the screen where the user scans for BLE devices, picks one and connects to it through the
 * core service proxy. On start it checks location permission and Bluetooth, starts
 * PresenterService if a ping gets no pong, waits for the proxy, registers the scan and connection
 * listeners, reloads the saved list and starts scanning. Scan results fill mDeviceAdapter. Picking
 * a found device stops the scan, opens a pairing progress dialog and calls connectDevice, and
 * connection callbacks then update that dialog and the saved list. connectingDevice, connectJob
 * and connectionConfig carry the state of one pairing between the callbacks, the dialog buttons
 * and onPause.
 */
package pro.nap.ui.ble_device

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.ble.scan.BleDevice
import app.ble.scan.BleScanner
import app.ble.BleCallbackAdapter
import app.ble.settings.AppSettings as BleSettings
import app.device.pairing.DeviceRegistry
import app.settings.DeviceSettings
import app.device.pairing.PairingProgress
import app.ble.device.adapter.ChoseDeviceAdapter
import app.ble.device.adapter.DeviceAdapter
import app.ble.device.adapter.DeviceSelectionListener
import app.dial.ActionBarHelper
import app.dial.PermissionUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import pro.nap.R
import pro.nap.ble.core.CoreServiceProxy
import pro.nap.start.PresenterService
import pro.nap.util.view.BluetoothOnOffView

/**
 * Shows a list of saved devices (mChoseDeviceAdapter) and a list of scan results (mDeviceAdapter),
 * which share a pairing dialog and a spinner animation.
 */
class DeviceScreenActivity : AppCompatActivity(), View.OnClickListener, LifecycleOwner {

    // ── UI components ─────────────────────────────────────────────────────────
    private lateinit var mDeviceAdapter: DeviceAdapter
    /**
     * Saved devices list; its device map goes with each scan result into mDeviceAdapter.addDevice,
     * and mDeviceAdapter also keeps it as choseAdapter.
     */
    private lateinit var mChoseDeviceAdapter: ChoseDeviceAdapter
    /**
     * Built once in initViews and handed to each PairingProgress; it cannot be cancelled, so only
     * the but_add and but_cancel handlers close it.
     */
    private lateinit var progressDialog: Dialog
    /**
     * Shared by the scan spinner and each PairingProgress.
     */
    private lateinit var operatingAnim: Animation

    // ── State ─────────────────────────────────────────────────────────────────
    /** The device currently being connected (shown in the progress dialog). */
    private var connectingDevice: PairingProgress? = null

    /**
     * Set to RESUMED in onResume and DESTROYED in onDestroy; no other state is set here.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    // ── Services ──────────────────────────────────────────────────────────────
    private var coreServiceProxy: CoreServiceProxy? = PresenterService.proxy

    /**
     * The address and protocol are written just before each connect call, so they always hold the
     * last target sent to the service.
     */
    private val connectionConfig = BleSettings.getInstance()

    // ── Jobs ──────────────────────────────────────────────────────────────────
    private var connectJob: Job? = null

    // ── Listeners ─────────────────────────────────────────────────────────────

    /** Receives scan results and stop events from [BleScanner]. */
    private val scanDeviceListener = object : BleScanner.ScanListener {
        // Each result is posted to the main dispatcher before the adapter is touched.
        override fun onDeviceFound(device: BleDevice) {
            CoroutineScope(Dispatchers.Main).launch {
                mDeviceAdapter.addDevice(device, mChoseDeviceAdapter.getDeviceMap())
            }
        }

        // Resets the spinner and the label the same way stopScan does, but without its 500 ms
        // delay.
        override fun onScanStopped() {
            CoroutineScope(Dispatchers.Main).launch {
                findViewById<AppCompatImageView>(R.id.img_loading).clearAnimation()
                (findViewById<View>(R.id.txt_scan) as TextView).text =
                    getString(R.string.select_device)
            }
        }
    }

    /** Receives connection events from [CoreServiceProxy]. */
    val mAppCoreServiceListener = object : BleCallbackAdapter() {
        // Marks the pending pairing as successful; on a saved-device connect connectingDevice is
        // null and only the list is updated.
        override fun onBLEConnected() {
            CoroutineScope(Dispatchers.Main).launch {
                connectingDevice?.showSuccess()
                mChoseDeviceAdapter.cancelSelection()
            }
        }

        // The service's error code is passed to resetSelection.
        override fun onBlueToothError(errorCode: Int) {
            CoroutineScope(Dispatchers.Main).launch {
                connectingDevice?.showFailure()
                mChoseDeviceAdapter.resetSelection(errorCode)
            }
        }

        override fun onBLEDisConnected(address: String) {
            CoroutineScope(Dispatchers.Main).launch {
                mChoseDeviceAdapter.markConnecting(address)
            }
        }

        // A timeout shows failure like an error, but calls finishSelection instead of
        // resetSelection.
        override fun onBLEConnectTimeOut() {
            CoroutineScope(Dispatchers.Main).launch {
                connectingDevice?.showFailure()
                mChoseDeviceAdapter.finishSelection()
            }
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.device_activity)
        // Runs after setContentView so the custom action bar view replaces the one for the
        // inflated layout.
        ActionBarHelper.inflateActionBarView(R.layout.actionbar_device, this)
        // Must run before onStart, because the listeners and startAfterServer use the adapters and
        // dialog created here.
        initViews()
        findViewById<RelativeLayout>(R.id.ble_state)
            .addView(BluetoothOnOffView(this, this, false))
    }

    override fun onStart() {
        super.onStart()
        // Called on every start, before the permission check.
        PermissionUtils.openLocationSettings(applicationContext)
        // If permission is missing, startup continues in onRequestPermissionsResult with request
        // code 202.
        if (PermissionUtils.checkLocationPermission(this)) {
            checkBluetoothAndStart()
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onPause() {
        super.onPause()
        // The saved list is stored before scanning stops, so choices from this visit persist.
        mChoseDeviceAdapter.saveDevices()
        BleScanner.scanLeDevice(false)
        // If the service reports disconnected, for example after a failed or cancelled pairing, it
        // is asked to connect to the device stored as bleDeviceAddress1 and bleDeviceProtocol1.
        coreServiceProxy?.takeIf { it.status.isDisconnected }?.run {
            val prefs = DeviceSettings.getInstance()
            connectionConfig.address = prefs.bleDeviceAddress1
            connectionConfig.protocol = prefs.bleDeviceProtocol1
            coreServiceProxy?.service?.connect(connectionConfig.address, connectionConfig.protocol)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed and the pending connect is cancelled, so no callback or delayed
        // connect reaches this destroyed activity.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        coreServiceProxy?.removeListener(mAppCoreServiceListener)
        BleScanner.removeListener(scanDeviceListener)
        connectJob?.cancel()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result returns without finishing the activity.
        if (grantResults.isEmpty()) return
        val granted = grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        // Only request code 202 with the first permission granted continues startup; any other
        // code, or a denial, closes the screen.
        if (requestCode == 202 && granted) checkBluetoothAndStart() else finish()
    }

    // ── Click handling ────────────────────────────────────────────────────────

    override fun onClick(v: View) {
        when (v.id) {
            // Tapping the spinner starts a new scan and clears the found list.
            R.id.img_loading    -> startScan()

            // The visible icon shows the current state: img_filter is visible while filtering is
            // on, so tapping it turns filtering off, and the reverse for img_filter_off.
            R.id.img_filter     -> applyFilter(filtered = false)
            R.id.img_filter_off -> applyFilter(filtered = true)

            R.id.name           -> {
                startActivity(
                    Intent(this, InfoDevicesActivity::class.java).also {
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                )
            }

            R.id.check_ok -> onBackPressed()

            // Keeps the paired device. It undoes the empty state set on selection, moves the
            // device from the found list into the saved list, and trims the saved list with
            // removeDevicesFrom(2) when it already holds three or more entries.
            R.id.but_add -> {
                mDeviceAdapter.setEmptyState(false)
                connectingDevice?.let { device ->
                    if (mChoseDeviceAdapter.count >= 3) {
                        mChoseDeviceAdapter.removeDevicesFrom(2)
                    }
                    mChoseDeviceAdapter.addRecentDevice(device.bleDevice)
                    mDeviceAdapter.removeDevice(device.bleDevice)
                }
                progressDialog.dismiss()
                connectingDevice = null
                connectJob?.cancel()
            }

            // Drops the pending pairing, then reconnects to the first saved device if
            // takeFirstDevice returns one.
            R.id.but_cancel -> {
                progressDialog.dismiss()
                connectingDevice = null
                connectJob?.cancel()
                mChoseDeviceAdapter.takeFirstDevice()?.let { connectDevice(it) }
            }

            else -> Unit
        }
    }

    // ── Initialisation ────────────────────────────────────────────────────────

    private fun initViews() {
        (findViewById<View>(R.id.name) as TextView).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.check_ok).setOnClickListener(this)

        // My devices list
        mChoseDeviceAdapter = ChoseDeviceAdapter(this).apply {
            // Treated as connecting when no proxy exists yet or the service reports disconnected.
            setConnecting(coreServiceProxy?.status?.isDisconnected ?: true)
        }
        (findViewById<View>(R.id.list_device_my) as ListView).let { list ->
            list.adapter = mChoseDeviceAdapter
            mChoseDeviceAdapter.setListener(object : DeviceSelectionListener {
                // Tapping a saved device connects directly; connectingDevice is not set, so no
                // progress dialog is involved.
                override fun onDeviceSelected(bleDevice: BleDevice) = connectDevice(bleDevice)
            })
        }

        val summaries = DeviceRegistry.buildDeviceList()
        // The "my devices" heading is shown only when the registry returns a non-null, non-empty
        // list.
        if (summaries != null && summaries.isEmpty().not()) {
            (findViewById<View>(R.id.txt_device_my) as TextView).visibility = View.VISIBLE
        }

        // Scan controls
        (findViewById<View>(R.id.txt_scan) as TextView).let { txt ->
            txt.text = getString(R.string.start_scan)
            txt.setOnClickListener(this)
        }
        findViewById<AppCompatImageView>(R.id.img_loading).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.img_filter).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.img_filter_off).setOnClickListener(this)

        // Scan spinner animation
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate)
        // A linear interpolator keeps the spinner turning at a constant speed.
        operatingAnim.interpolator = LinearInterpolator()

        // Connection progress dialog — 90 % of screen width
        progressDialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.device_dialog_connect)
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // For example, a 1080 px wide display gives a dialog 972 px wide.
            val screenWidth = (displayMetrics.widthPixels * 0.9).toInt()
            window?.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTitle(null)
            setCancelable(false)
            findViewById<Button>(R.id.but_cancel).setOnClickListener(this@DeviceScreenActivity)
            findViewById<Button>(R.id.but_add).setOnClickListener(this@DeviceScreenActivity)
        }

        // Discovered devices list
        mDeviceAdapter = DeviceAdapter(this).apply {
            choseAdapter = mChoseDeviceAdapter
            setListener(object : DeviceSelectionListener {
                // Stops the scan before connecting. It also builds the PairingProgress before
                // connectDevice, so the connection callbacks have a target to show success or
                // failure on.
                override fun onDeviceSelected(bleDevice: BleDevice) {
                    stopScan()
                    mDeviceAdapter.setEmptyState(true)
                    connectingDevice = PairingProgress(
                        bleDevice,
                        progressDialog,
                        applicationContext,
                        operatingAnim
                    )
                    connectDevice(bleDevice)
                }
            })
        }
        (findViewById<View>(R.id.list_device) as ListView).let { list ->
            list.adapter = mDeviceAdapter
            // Applies the adapter's stored filter state to the icons at startup.
            applyFilter(mDeviceAdapter.isFilterEnabled())
        }
    }

    // ── Application server (service) management ───────────────────────────────

    @Suppress("DEPRECATION")
    private fun assistServiceRun(): Boolean {
        // Sends a ping and reports whether a pong reached this receiver before it is unregistered,
        // which can only happen while sendBroadcastSync is still running; otherwise it returns
        // false.
        var running = false
        val pong = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                running = true
            }
        }
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(pong, IntentFilter(PresenterService.pongAction))
        LocalBroadcastManager.getInstance(applicationContext)
            .sendBroadcastSync(Intent(PresenterService.pingAction))
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(pong)
        return running
    }

    /**
     * Used when the device has no Bluetooth adapter; it closes the screen after showing the
     * message.
     */
    private fun showDialogNoBLE() {
        val dialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.activate_dialog)
            window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTitle(null)
            setCancelable(true)
            (findViewById<View>(R.id.alarm_on_of_dialog) as Button).visibility = View.GONE
            (findViewById<View>(R.id.txtxView) as TextView).also {
                it.isSingleLine = true
                it.setText(R.string.notBLE)
            }
            show()
        }
        // After 2.5 s the dialog is dismissed and the activity finishes, whether or not the user
        // dismissed it earlier.
        CoroutineScope(Dispatchers.Main).launch {
            delay(2500)
            dialog.dismiss()
            finish()
        }
    }

    private fun checkBluetoothAndStart() {
        val bluetoothManager =
            applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        if (bluetoothManager?.adapter == null) {
            showDialogNoBLE()
            return
        }
        if (bluetoothManager.adapter.isEnabled.not()) {
            bluetoothManager.adapter.enable()
        }
        if (!assistServiceRun()) {
            // Started only when no pong came back, so a running service is not started a second
            // time.
            startForegroundService(Intent(applicationContext, PresenterService::class.java))
        }
        startAfterServer()
    }

    private fun startAfterServer() {
        // Polls every 100 ms on the IO dispatcher until the service publishes its proxy, then
        // waits another 100 ms before registering listeners.
        CoroutineScope(Dispatchers.IO).launch {
            while (coreServiceProxy == null) {
                delay(100)
                coreServiceProxy = PresenterService.proxy
            }
            delay(100)
            BleScanner.addListener(scanDeviceListener)
            coreServiceProxy?.addListener(mAppCoreServiceListener)
            // Records whether the service was already connected when the screen started;
            // isLightMode exposes this value.
            autoConnect = coreServiceProxy?.status?.isConnected ?: false
            // List reload and scan start touch views, so they run on the main dispatcher.
            CoroutineScope(Dispatchers.Main).launch {
                mChoseDeviceAdapter.run {
                    reloadDevices()
                    notifyDataSetInvalidated()
                }
                startScan()
            }
        }
    }

    // ── Device connection ─────────────────────────────────────────────────────

    private fun connectDevice(device: BleDevice) {
        // Scanning stops before any connect attempt.
        BleScanner.scanLeDevice(false)

        // Cancels an earlier attempt so two jobs do not race to call connect.
        connectJob?.cancel()
        connectJob = CoroutineScope(Dispatchers.IO).launch {
            // Clearing the address first means that cancelling this job before connect leaves no
            // stale target in the shared settings.
            connectionConfig.address = ""

            val wasConnected = coreServiceProxy?.status?.isUsable == true
            // The service is always told to disconnect, even if it was not connected, and 500 ms
            // pass before the next step.
            coreServiceProxy?.service?.disconnect()
            delay(500)

            if (wasConnected) {
                // Wait until the previous connection reports disconnected before connecting.
                // Gives up silently if it never reaches disconnected state.
                for (attempt in 0..3) {
                    val disconnected = coreServiceProxy?.status?.isDisconnected == true
                    if (disconnected) {
                        connectionConfig.address = device.address
                        connectionConfig.protocol = device.protocol
                        coreServiceProxy?.service?.connect(
                            connectionConfig.address, connectionConfig.protocol)
                        return@launch
                    }
                    delay(500)
                }
            } else {
                connectionConfig.address = device.address
                connectionConfig.protocol = device.protocol
                coreServiceProxy?.service?.connect(
                    connectionConfig.address, connectionConfig.protocol)
            }
        }
    }

    // ── BLE scan helpers ──────────────────────────────────────────────────────

    private fun startScan() {
        (findViewById<View>(R.id.img_loading) as ImageView).startAnimation(operatingAnim)
        (findViewById<View>(R.id.txt_scan) as TextView).text = getString(R.string.searching_scan)
        // Found devices from the previous scan are cleared before a new one starts.
        mDeviceAdapter.clearDevices()

        val adapter = BluetoothAdapter.getDefaultAdapter()
        // The first enable call is made at once; the loop below repeats it while waiting.
        if (adapter != null && !adapter.isEnabled) adapter.enable()

        CoroutineScope(Dispatchers.Main).launch {
            var attempts = 0
            // At most five passes of 500 ms each. The post-increment check breaks only once attempts
            // was already 4, so the loop waits up to 2.5 s, without blocking the main thread, before
            // scanning starts anyway.
            while (adapter != null && !adapter.isEnabled) {
                adapter.enable()
                delay(500L)
                if (attempts++ > 3) break
            }
            BleScanner.scanLeDevice(true)
        }
    }

    /**
     * Stops scanning, then after 500 ms on the main thread resets the spinner and label.
     */
    private fun stopScan() {
        BleScanner.scanLeDevice(false)
        CoroutineScope(Dispatchers.Main).launch {
            delay(500L)
            findViewById<AppCompatImageView>(R.id.img_loading).clearAnimation()
            (findViewById<View>(R.id.txt_scan) as TextView).text = getString(R.string.select_device)
        }
    }

    /**
     * Passing true shows img_filter and hides img_filter_off; false does the reverse. The list is
     * then redrawn with the new filter setting.
     */
    private fun applyFilter(filtered: Boolean) {
        val off = findViewById<AppCompatImageView>(R.id.img_filter_off)
        val on  = findViewById<AppCompatImageView>(R.id.img_filter)
        if (filtered) {
            off.visibility = View.GONE
            on.visibility  = View.VISIBLE
        } else {
            off.visibility = View.VISIBLE
            on.visibility  = View.GONE
        }
        mDeviceAdapter.setFilterEnabled(filtered)
        mDeviceAdapter.notifyDataSetChanged()
    }

    // ── Companion ─────────────────────────────────────────────────────────────

    companion object {
        /** Set from the service's connection status once the service is available. */
        var autoConnect: Boolean = true

        @JvmStatic
        fun isLightMode(): Boolean = autoConnect
    }
}
