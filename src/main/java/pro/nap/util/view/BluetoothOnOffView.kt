/*
 * Shows a small tinted link icon that reflects whether a BLE device address is configured, whether
 * Bluetooth is on, and whether the core service reports a connection. refreshState derives the
 * private state field, and updateVisibility then shows the matching icon. Both run at
 * construction, on resume, once the core service becomes alive, after each BLE callback, and after
 * the enable-Bluetooth request returns OK. A main-thread coroutine polls for the core service
 * before registering the callback adapter, and ON_DESTROY cancels that poll and removes the
 * listener.
 */
package pro.nap.util.view

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.ble.BleCallbackAdapter
import app.ble.scan.util.BleStrings
import app.ble.settings.AppSettings
import app.settings.DeviceSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.nap.R
import pro.nap.ble.core.CoreServiceProxy
import pro.nap.start.PresenterService
import pro.nap.ui.ble_device.DeviceScreenActivity

/**
 * The constructor takes an activity and lifecycle owner instead of the standard view signatures,
 * so this view can only be created from code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class BluetoothOnOffView(
    val activity: AppCompatActivity,
    private val lifecycleOwner: LifecycleOwner?,
    private val clickEnabled: Boolean = true,
    val attrs: AttributeSet? = null
) : RelativeLayout(activity, attrs), LifecycleObserver {

    /**
     * Every callback ignores its arguments and only re-derives state and redraws. newStateBLE
     * moves that work to the main thread, so it does not matter which thread invokes these.
     */
    val mAppCoreServiceListener: BleCallbackAdapter = object : BleCallbackAdapter() {

        /* app-state monitoring*/
        override fun onBLEConnected() {
            newStateBLE()
        }

        override fun onBLEDisConnected(address: String) {
            newStateBLE()
        }

        override fun onBlueToothError(method: Int) {
           newStateBLE()
        }

        override fun onBLEConnectTimeOut() {
            newStateBLE()
        }
    }

    /**
     * May be null at construction; the polling coroutine in init keeps replacing it until the
     * service reports alive.
     */
    var core: CoreServiceProxy? = PresenterService.obtainG7Core()
    /**
     * Starts as NULL, which hides the whole view until refreshState finds a configured device and
     * a core.
     */
    private var state = ConnectionState.NULL
    private var pollJob: Job? = null
    /**
     * Registered during construction because AndroidX rejects registerForActivityResult once the
     * activity is STARTED. Only RESULT_OK triggers a refresh, so a declined request leaves the
     * icon unchanged.
     */
    val requestActivity: ActivityResultLauncher<Intent> = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
        if(result.resultCode == Activity.RESULT_OK){
            newStateBLE()
        }
    }
    private val onClickListener = object : OnClickListener {
        override fun onClick(v: View?) {
            // Reacts only to clicks delivered for this view itself.
            if (v == null || v != this@BluetoothOnOffView) {
                return
            }

            if (!clickEnabled) {
                return
            }

            // BleDisconn also covers a device with no Bluetooth adapter; in that case
            // getDefaultAdapter returns null and the click does nothing.
            if (state == ConnectionState.BleDisconn) {
                BluetoothAdapter.getDefaultAdapter()?.let {
                    if (!it.isEnabled) {
                        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        requestActivity.launch(intent)
                    }
                }
            } else if (state == ConnectionState.NoCONFIG) {
                // When no valid address is configured, the click opens the device screen instead.
                val intent = Intent(activity, DeviceScreenActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                activity.overridePendingTransition(
                    R.anim.center_sc,
                    R.anim.fade
                )
            }
        }
    }

    /**
     * red marks no valid address, violet marks Bluetooth off, linkOn marks connected, and steel
     * marks configured but not connected.
     */
    private val redIcon: AppCompatImageView
    private val violetIcon: AppCompatImageView
    private val linkOnIcon: AppCompatImageView
    private val steelIcon: AppCompatImageView

    init {
        lifecycleOwner?.lifecycle?.addObserver(this)

        // Polls every 100 ms on the main thread until the core service reports alive. The
        // listener is attached only after that.
        pollJob = CoroutineScope(Dispatchers.Main).launch {
            // poll until the core service is alive
            while (core?.isServiceAlive != true) {
                // Retries every 100 ms. If the service never becomes alive, the loop ends only
                // when ON_DESTROY cancels it.
                delay(100)
                core = PresenterService.obtainG7Core()
            }
            // The listener is attached only after the service is alive. The state is then
            // recomputed, because the NULL set earlier hid the view.
            core?.addListener(mAppCoreServiceListener)
            refreshState()
            updateVisibility()
        }

        // Only the state is touched here. updateVisibility must wait until the icons are created
        // below.
        refreshState()


        setPadding(10, 10, 10, 10)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val blueColor = AppCompatResources.getColorStateList(context, R.color.BLUE)
        val redColor = AppCompatResources.getColorStateList(context, R.color.RED)
        val violetColor = AppCompatResources.getColorStateList(context, R.color.VIOLET_AVERAGE)
        val gradient = AppCompatResources.getColorStateList(context, R.color.BLUE_STEEL_DARK)


        redIcon = AppCompatImageView(context)
        redIcon.setImageResource(R.drawable.ic_link_off_black_24dp)
        redIcon.imageTintList = redColor
        redIcon.layoutParams = params

        violetIcon = AppCompatImageView(context)
        violetIcon.setImageResource(R.drawable.ic_link_off_black_24dp)
        violetIcon.imageTintList = violetColor
        violetIcon.layoutParams = params

        linkOnIcon = AppCompatImageView(context)
        linkOnIcon.setImageResource(R.drawable.ic_link_black_24dp)
        linkOnIcon.imageTintList = blueColor
        linkOnIcon.layoutParams = params

        steelIcon = AppCompatImageView(context)
        steelIcon.setImageResource(R.drawable.ic_link_off_black_24dp)
        steelIcon.imageTintList = gradient
        steelIcon.layoutParams = params


        // The RelativeLayout has no positioning rules, so all four icons overlap. updateVisibility
        // keeps at most one of them visible.
        addView(redIcon)
        addView(violetIcon)
        addView(linkOnIcon)
        addView(steelIcon)

        updateVisibility()

        setOnClickListener(onClickListener)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun mOnCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun mOnResume() {
        // Settings or the adapter may have changed while the screen was paused.
        refreshState()
        updateVisibility()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun mOnDestroy() {
        // Stops the poll and detaches the listener so the core service no longer calls into this
        // destroyed screen.
        pollJob?.cancel()
        core?.removeListener(mAppCoreServiceListener)
    }

    /**
     * The checks run in priority order. Example: the selected address is blank, the fallback
     * address is valid, the core is present, the adapter is enabled, and status.isConnected is
     * false; the result is LINK_OFF.
     */
    private fun refreshState() {
        var selectedDevice: String = AppSettings.getInstance().selectedDeviceAddress

        if (selectedDevice.isBlank())
            selectedDevice = DeviceSettings.getInstance().bleDeviceAddress1

        state = when {
            // An address that is blank after the fallback, or that fails validation, takes
            // precedence over every other condition.
            selectedDevice.isBlank() || !BleStrings.isValidAddress(selectedDevice) -> ConnectionState.NoCONFIG

            // A null core yields NULL and hides the view, even when Bluetooth is off.
            core == null -> ConnectionState.NULL

            isBluetoothDisabled() -> ConnectionState.BleDisconn

            // Precondition: core.status must be non-null here, or the non-null assertion throws.
            core?.status?.isConnected!! -> ConnectionState.LINK_OK

            else -> ConnectionState.LINK_OFF
        }
    }

    private fun isBluetoothDisabled(): Boolean {
        val mAdapter = BluetoothAdapter.getDefaultAdapter()
        // A missing adapter, meaning no Bluetooth hardware, counts as disabled.
        return mAdapter == null || !mAdapter.isEnabled
    }

    private fun newStateBLE() {
        // Each call launches in a new main-thread scope that no lifecycle event cancels.
        CoroutineScope(Dispatchers.Main)
            .launch {
                refreshState()
                updateVisibility()
            }
    }

    private fun updateVisibility() {
        // NULL hides the whole view; every other state shows exactly one icon.
        if (state == ConnectionState.NoCONFIG) {
            visibility = View.VISIBLE
            redIcon.visibility = View.VISIBLE
            violetIcon.visibility = View.GONE
            linkOnIcon.visibility = View.GONE
            steelIcon.visibility = View.GONE
        } else if (state == ConnectionState.BleDisconn) {
            visibility = View.VISIBLE
            redIcon.visibility = View.GONE
            violetIcon.visibility = View.VISIBLE
            linkOnIcon.visibility = View.GONE
            steelIcon.visibility = View.GONE
        } else if (state == ConnectionState.LINK_OK) {
            visibility = View.VISIBLE
            redIcon.visibility = View.GONE
            violetIcon.visibility = View.GONE
            linkOnIcon.visibility = View.VISIBLE
            steelIcon.visibility = View.GONE
        } else if (state == ConnectionState.LINK_OFF) {
            visibility = View.VISIBLE
            redIcon.visibility = View.GONE
            violetIcon.visibility = View.GONE
            linkOnIcon.visibility = View.GONE
            steelIcon.visibility = View.VISIBLE
        } else if (state == ConnectionState.NULL) {
            visibility = View.GONE
            redIcon.visibility = View.GONE
            violetIcon.visibility = View.GONE
            linkOnIcon.visibility = View.GONE
            steelIcon.visibility = View.GONE
        }
        // Requests a redraw after the visibility changes.
        invalidate()
    }

    enum class ConnectionState(code: Int) {
        NULL(0), NoCONFIG(1), BleDisconn(2), LINK_OK(3), LINK_OFF(4)
    }
}
