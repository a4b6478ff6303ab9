/*
 * Shows a battery indicator for a Bluetooth device as a stack of thirteen overlapping tinted
 * icons, of which at most one is visible at a time. A stored level, existsValue, is computed from
 * a saved battery percentage and a display threshold, and showOneDrawable then turns that level
 * into visible icons. Updates come from BLE callbacks registered on a core service proxy, which a
 * background coroutine polls for until the service is alive, and from the host lifecycle on
 * resume. Computation and redraw are sent to the main dispatcher, and on destroy the poll is
 * cancelled and the callback removed.
 */
package pro.nap.util.view

import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.ble.BleCallbackAdapter
import app.ble.settings.AppSettings
import app.settings.DeviceSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.nap.R
import pro.nap.ble.core.CoreServiceProxy
import pro.nap.start.PresenterService

/**
 * alwaysShow skips the threshold check in checkAndUseBatteryValue; with a null lifecycleOwner no
 * observer is added, so the resume refresh and destroy cleanup never run.
 */
class BatteryBleValueView(
    val activity: AppCompatActivity,
    private val lifecycleOwner: LifecycleOwner?,
    private val alwaysShow: Boolean = false,
    val attrs: AttributeSet? = null
) : RelativeLayout(activity, attrs), LifecycleObserver {

    /**
     * Brok has no range in the percentage mapping; in showOneDrawable it falls to the else branch
     * and shows the red error icon, while NULL hides the whole view.
     */
    enum class BatteryLevel(value: Int) {
        NULL(0), Proc10(1), Proc20(2), Proc30(3), Proc40(4), Proc50(5), Proc60(6), Proc70(7), Proc80(8), Proc90(9), Proc100(10), Alert(11), Brok(12);
    }

    /**
     * Written only by checkAndUseBatteryValue and read by showOneDrawable, so the two must run in
     * that order for a change to appear.
     */
    private var existsValue = BatteryLevel.NULL
    private val mOffIcon: AppCompatImageView
    private val mIcon10: AppCompatImageView
    private val mIcon20: AppCompatImageView
    private val mIcon30: AppCompatImageView
    private val mIcon40: AppCompatImageView
    private val mIcon50: AppCompatImageView
    private val mIcon60: AppCompatImageView
    private val mIcon70: AppCompatImageView
    private val mIcon80: AppCompatImageView
    private val mIcon90: AppCompatImageView
    private val mIcon100: AppCompatImageView
    private val mAlertIcon: AppCompatImageView
    private val mErrorIcon: AppCompatImageView
    /**
     * Can be null at construction; the poll loop in init fetches it again until the proxy reports
     * it is alive.
     */
    private var mService: CoreServiceProxy? = PresenterService.subscribeCoreServiceProxy()
    private var mPollJob: Job? = null

    /**
     * Connect and info events recompute the level from settings; disconnect and Bluetooth errors
     * force NULL, which hides the view.
     */
    private val mCallback: BleCallbackAdapter = object : BleCallbackAdapter() {

        override fun onGetInfo(type: Byte) {
            checkRealValueOfBattery()
        }

        override fun onBLEConnected() {
            checkRealValueOfBattery()
        }

        override fun onBLEDisConnected(tagName: String) {
            showTransparentIcon(true)
        }

        override fun onBlueToothError(error: Int) {
            showTransparentIcon(true)  /// hide Battery значек
        }
    }

    init {
        lifecycleOwner?.lifecycle?.addObserver(this)
        // wait until the core service is alive, then subscribe to it
        mPollJob = CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                if (mService?.isServiceAlive() == true) {
                    mService?.addListener(mCallback)
                    // Switches to the main dispatcher because the redraw touches child views; the
                    // break right after keeps this loop from adding the listener more than once.
                    CoroutineScope(Dispatchers.Main).launch {
                        checkAndUseBatteryValue()
                        showOneDrawable()
                    }
                    break
                } else {
                    // A null proxy counts as not alive, so it is fetched again after each 100 ms
                    // pause; cancelling mPollJob takes effect at this delay.
                    delay(100)
                    mService = PresenterService.subscribeCoreServiceProxy()
                }
            }
        }

        // Can run before the icons exist because it only updates existsValue; the first redraw
        // waits until every child has been added.
        checkAndUseBatteryValue()
        // Padding values are in pixels.
        this.setPadding(10, 10, 10, 10)
        val layoutParamsWrap: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Every icon shares one wrap-content params object and has no layout rules, so they all
        // sit on top of each other and only visibility decides what is seen.
        this.mOffIcon = AppCompatImageView(this.context)
        this.mOffIcon.setImageResource(R.drawable.battery_off_outline)
        this.mOffIcon.imageTintList =
            AppCompatResources.getColorStateList(this.context, R.color.TRANSPARENT)
        this.mOffIcon.setLayoutParams(layoutParamsWrap)
        this.mIcon10 = AppCompatImageView(this.context)
        this.mIcon10.setImageResource(R.drawable.battery_10_bluetooth)
        this.mIcon10.imageTintList =
            AppCompatResources.getColorStateList(this.context, R.color.BATT_10)
        this.mIcon10.setLayoutParams(layoutParamsWrap)

        this.mIcon20 = AppCompatImageView(this.context)
        this.mIcon20.setImageResource(R.drawable.battery_20_bluetooth)
        this.mIcon20.imageTintList =
            AppCompatResources.getColorStateList(this.context, R.color.BATT_20)
        this.mIcon20.setLayoutParams(layoutParamsWrap)

        this.mIcon30 = AppCompatImageView(this.context)
        this.mIcon30.setImageResource(R.drawable.battery_30_bluetooth)
        this.mIcon30.imageTintList =
            AppCompatResources.getColorStateList(this.context, R.color.BATT_30)
        this.mIcon30.setLayoutParams(layoutParamsWrap)

        this.mIcon40 = AppCompatImageView(this.context)
        this.mIcon40.setImageResource(R.drawable.battery_40_bluetooth)
        this.mIcon40.imageTintList =
            AppCompatResources.getColorStateList(this.context, R.color.BATT_40)
        this.mIcon40.setLayoutParams(layoutParamsWrap)

        this.mIcon50 = AppCompatImageView(this.context)
        this.mIcon50.setImageResource(R.drawable.battery_50_bluetooth)
        this.mIcon50.imageTintList =
            AppCompatResources.getColorStateList(this.context, R.color.BATT_50)
        this.mIcon50.setLayoutParams(layoutParamsWrap)

        this.mIcon60 = AppCompatImageView(this.context)
        this.mIcon60.setImageResource(R.drawable.battery_60_bluetooth)
        this.mIcon60.imageTintList =
            AppCompatResources.getColorStateList(this.context, R.color.BATT_60)
        this.mIcon60.setLayoutParams(layoutParamsWrap)

        this.mIcon70 = AppCompatImageView(this.context)
        this.mIcon70.setImageResource(R.drawable.battery_70_bluetooth)
        this.mIcon70.imageTintList =
            AppCompatResources.getColorStateList(this.context, R.color.BATT_70)
        this.mIcon70.setLayoutParams(layoutParamsWrap)


        this.mIcon80 = AppCompatImageView(this.context)
        this.mIcon80.setImageResource(R.drawable.battery_80_bluetooth)
        this.mIcon80.imageTintList =
            AppCompatResources.getColorStateList(this.context, R.color.BATT_80)
        this.mIcon80.setLayoutParams(layoutParamsWrap)


        this.mIcon90 = AppCompatImageView(this.context)
        this.mIcon90.setImageResource(R.drawable.battery_90_bluetooth)
        this.mIcon90.imageTintList =
            AppCompatResources.getColorStateList(this.context, R.color.BATT_90)
        this.mIcon90.setLayoutParams(layoutParamsWrap)


        this.mIcon100 = AppCompatImageView(this.context)
        this.mIcon100.setImageResource(R.drawable.battery_bluetooth)
        this.mIcon100.imageTintList =
            AppCompatResources.getColorStateList(this.context, R.color.BATT_100)
        this.mIcon100.setLayoutParams(layoutParamsWrap)


        // Tinted BATT_0; shown for negative readings other than -1.
        this.mAlertIcon = AppCompatImageView(this.context)
        this.mAlertIcon.setImageResource(R.drawable.battery_alert_bluetooth)
        this.mAlertIcon.imageTintList =
            AppCompatResources.getColorStateList(this.context, R.color.BATT_0)
        this.mAlertIcon.setLayoutParams(layoutParamsWrap)

        // Same outline drawable as mOffIcon but tinted RED, used for the error case.
        this.mErrorIcon = AppCompatImageView(this.context)
        this.mErrorIcon.setImageResource(R.drawable.battery_off_outline)
        this.mErrorIcon.imageTintList =
            AppCompatResources.getColorStateList(this.context, R.color.RED)
        this.mErrorIcon.setLayoutParams(layoutParamsWrap)


        // Later children are drawn on top, though only one is visible at a time.
        this.addView(this.mOffIcon)
        this.addView(this.mIcon10)
        this.addView(this.mIcon20)
        this.addView(this.mIcon30)
        this.addView(this.mIcon40)
        this.addView(this.mIcon50)
        this.addView(this.mIcon60)
        this.addView(this.mIcon70)
        this.addView(this.mIcon80)
        this.addView(this.mIcon90)
        this.addView(this.mIcon100)
        this.addView(this.mAlertIcon)
        this.addView(this.mErrorIcon)
        showOneDrawable()
        this.setOnClickListener(RelativeClickListener())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun mOnCreate() {
        // Adds the callback when the owner reaches ON_CREATE; the poll loop in init can also add
        // it once the service is alive.
        mService?.addListener(mCallback)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun mOnDestroy() {
        // Cancels the poll first so a still-waiting loop does not add the callback after it has
        // been removed.
        mPollJob?.cancel()
        mService?.removeListener(mCallback)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun mOnPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun mOnResume() {
        // Redraws on resume even when the level is unchanged, since showOneDrawable always resets
        // every icon.
        checkAndUseBatteryValue()
        showOneDrawable()
    }

    /**
     * Used by BLE callbacks; moves work to the main dispatcher and redraws only when
     * checkAndUseBatteryValue reports a change.
     */
    private fun checkRealValueOfBattery() {
        GlobalScope.launch(Dispatchers.Main) {
            if (checkAndUseBatteryValue()) {
                showOneDrawable()
            }
        }
    }


    /**
     * Returns true only when the device is connected and existsValue changed. When not connected
     * it stores NULL and returns false, so a lost connection hides the view on the next redraw
     * without counting as a change. With isForcedOff, forcedValue is stored without reading the
     * settings.
     */
    private fun checkAndUseBatteryValue(
        isForcedOff: Boolean = false,
        forcedValue: BatteryLevel = BatteryLevel.NULL,
    ): Boolean {
        val ret: Boolean
        if ((mService?.getStatus()?.isConnected() == true)) {
            val prevValue = existsValue
            if (isForcedOff) {
                existsValue = forcedValue
            } else {
                val valueOfBattery: Int = AppSettings.BlePreferences.blePrefs().batteryValue
                // if выбранный пользователем параметр меньше чем требуемый для отображения значения или всегда отображаем
                if (valueOfBattery < ((DeviceSettings.Companion.getInstance().showBatteryOverLevel) + 1) || alwaysShow) {
                    // Branches are tried in order, so shared edges go to the lower band: 15 gives
                    // Proc10, 25 gives Proc20, 92 matches 85..95 before 90..MAX and gives Proc90,
                    // and 96 gives Proc100. -1 gives NULL, and any other negative reaches else and
                    // gives Alert.
                    existsValue = when (valueOfBattery) {
                        -1 -> BatteryLevel.NULL
                        in 0..15 -> BatteryLevel.Proc10
                        in 15..25 -> BatteryLevel.Proc20
                        in 25..35 -> BatteryLevel.Proc30
                        in 35..45 -> BatteryLevel.Proc40
                        in 45..55 -> BatteryLevel.Proc50
                        in 55..65 -> BatteryLevel.Proc60
                        in 65..75 -> BatteryLevel.Proc70
                        in 75..85 -> BatteryLevel.Proc80
                        in 85..95 -> BatteryLevel.Proc90
                        in 90..Int.MAX_VALUE -> BatteryLevel.Proc100
                        else -> BatteryLevel.Alert
                    }
                } else {
                    existsValue = BatteryLevel.NULL
                }
            }
            ret = (prevValue != existsValue)
        } else {
            existsValue = BatteryLevel.NULL
            ret = false
        }
        return ret
    }

    /**
     * Runs the computation and redraw on the main dispatcher; the disconnect and error callbacks
     * call it with isForcedOff true, so the default NULL hides the view while connected, and the
     * not-connected path stores NULL anyway.
     */
    fun showTransparentIcon(
        isForcedOff: Boolean = false,
        forcedValue: BatteryLevel = BatteryLevel.NULL
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            checkAndUseBatteryValue(isForcedOff, forcedValue)
            showOneDrawable()
        }
    }

    private inner class RelativeClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            if (view?.equals(this@BatteryBleValueView) ?: false) {
            }
        }
    }

    /**
     * Hides all thirteen children and makes the container visible, then shows one child chosen by
     * existsValue; NULL sets the container INVISIBLE instead, which keeps its layout space.
     */
    private fun showOneDrawable() {
        mOffIcon.visibility = View.GONE
        mIcon10.visibility = View.GONE
        mIcon20.visibility = View.GONE
        mIcon30.visibility = View.GONE
        mIcon40.visibility = View.GONE
        mIcon50.visibility = View.GONE
        mIcon60.visibility = View.GONE
        mIcon70.visibility = View.GONE
        mIcon80.visibility = View.GONE
        mIcon90.visibility = View.GONE
        mIcon100.visibility = View.GONE
        mAlertIcon.visibility = View.GONE
        mErrorIcon.visibility = View.GONE
        visibility = View.VISIBLE
        when (existsValue) {
            BatteryLevel.NULL -> {
                this@BatteryBleValueView.visibility = View.INVISIBLE
            }

            BatteryLevel.Proc10 -> {
                mIcon10.visibility = View.VISIBLE
            }

            BatteryLevel.Proc20 -> {
                mIcon20.visibility = View.VISIBLE
            }

            BatteryLevel.Proc30 -> {
                mIcon30.visibility = View.VISIBLE
            }

            BatteryLevel.Proc40 -> {
                mIcon40.visibility = View.VISIBLE
            }

            BatteryLevel.Proc50 -> {
                mIcon50.visibility = View.VISIBLE
            }

            BatteryLevel.Proc60 -> {
                mIcon60.visibility = View.VISIBLE
            }

            BatteryLevel.Proc70 -> {
                mIcon70.visibility = View.VISIBLE
            }

            BatteryLevel.Proc80 -> {
                mIcon80.visibility = View.VISIBLE
            }

            BatteryLevel.Proc90 -> {
                mIcon90.visibility = View.VISIBLE
            }

            // Alert and Proc100 share this branch and an inner when tells them apart; the inner
            // else cannot be reached from here.
            BatteryLevel.Alert, BatteryLevel.Proc100 -> {
                when (existsValue) {
                    BatteryLevel.Alert -> { mAlertIcon.visibility = View.VISIBLE}
                    BatteryLevel.Proc100 -> {mIcon100.visibility = View.VISIBLE}
                    else -> {}
                }
            }

            else -> {
                // Reached only by Brok, the one level not named in an earlier branch.
                mErrorIcon.visibility = View.VISIBLE
            }
        }
        // Requests a redraw of the container after the visibility changes.
        invalidate()
    }
}
