/*
 * Shows a tappable alarm icon that switches the sleep alarm on or off and keeps the stored flag,
 * the drawn icon and the scheduled alarm in step. Turning the alarm on needs the overlay
 * permission. Without it, a tap opens the system permission screen through an activity-result
 * launcher, and the result callback or the resume handler then calls turnOn or turnOff. The state
 * field decides which of the two icons is visible, and NULL hides the whole view. The view
 * observes the given lifecycle, so each resume re-reads the settings.
 */
package pro.nap.alarm.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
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
import app.alarm.AlarmScheduler
import app.alarm.AlarmTime
import app.settings.SleepSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.nap.R
import pro.nap.alarm.ReceiverAlarmService

@SuppressLint("ViewConstructor")
class AllAlarmOffOn(val activity: AppCompatActivity,
					private val beginValOffON: AlarmState,
					val dialog: Dialog?,
					private val lifecycleOwner: LifecycleOwner?,
					firstTimeCheck: (Boolean) -> Unit,
					attr: AttributeSet? = null
) : RelativeLayout(activity, attr), LifecycleObserver {
	
	/**
	 * Used when there is no dialog: nothing is dismissed and the first-time callback does nothing.
	 */
	constructor(activity: AppCompatActivity,
				beginValOffON: AlarmState,
				mLifecycleOwner: LifecycleOwner) : this(activity,
														beginValOffON,
														null,
														mLifecycleOwner,
														{})
	
	enum class AlarmState(value: Int) {
		ON(1), OFF(2), NULL(0)
	}
	
	private var state = AlarmState.NULL
	
	private val settings: SleepSettings =
		SleepSettings.getInstance()
	
	val requestActivity: ActivityResultLauncher<Intent>
	
	/**
	 * registerForActivityResult must be called before the activity reaches STARTED, so this view
	 * has to be constructed early in the activity's life.
	 */
	init {
		
		/* ActivityResultListener */
		
		requestActivity =
			activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
				// The permission is re-checked on return instead of reading the result code;
				// firstTimeCheck gets true when the permission is still missing.
				val value = Settings.canDrawOverlays(activity)
				if (value) {
					turnOn()
				}
				else {
					turnOff()
				}
				firstTimeCheck(!value)
				dialog?.dismiss()
			}
	}
	
	private val clickListener = OnClickListener {
		
		it ?: return@OnClickListener
		
		// Only clicks on this view itself are handled.
		if (it != this) return@OnClickListener
		
		// In NULL state neither branch runs, and only the dialog is dismissed.
		if (state == AlarmState.OFF) {
			if (!Settings.canDrawOverlays(activity)) {
				val intent =
					Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
				intent.data = Uri.fromParts("package",
											activity.packageName,
											null)
				requestActivity.launch(intent)
				// Mark the pending overlay permission request after a short delay
				CoroutineScope(Dispatchers.Main).launch {
					delay(1000)
					// mOnResume reads and clears this flag, so the resume that follows the
					// permission screen re-checks the permission.
					SleepSettings.getInstance().isOverlayerRequest = true
				}
			}
			else {
				turnOn()
			}
		}
		else if (state == AlarmState.ON) {
			turnOff()
		}
		
		dialog?.dismiss()
	}
	
	private val alarmOnIcon: AppCompatImageView
	private val alarmOffIcon: AppCompatImageView
	
	fun initState(value: AlarmState) {
		// After the first run, the state comes from the stored flag together with the live
		// permission; for example, active but not permitted gives OFF. On the first run, the
		// passed value is used as is.
		state = if (!settings.isFirstTime()) {
			if (settings.isActivateAlarm && Settings.canDrawOverlays(activity)) {
				AlarmState.ON
			}
			else {
				AlarmState.OFF
			}
		}
		else {
			value
		}
	}
	
	init {
		
		// settings and clickListener are declared above this block, so they are already set when
		// it runs; the icons are assigned here before updateVisibility reads them.
		initState(beginValOffON)
		val p = 10
		setPadding(p, p, p, p)
		
		val layoutParam = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
												 ViewGroup.LayoutParams.WRAP_CONTENT)
		
		val tint = AppCompatResources.getColorStateList(context, R.color.WHITE)
		
		alarmOnIcon = AppCompatImageView(context).apply {
			setImageResource(R.drawable.ic_alarm_black_24dp)
			imageTintList = tint
			setLayoutParams(layoutParam)
		}
		
		alarmOffIcon = AppCompatImageView(context).apply {
			setImageResource(R.drawable.ic_alarm_off_black_24dp)
			imageTintList = tint
			setLayoutParams(layoutParam)
		}
		
		// Both icons are added without layout rules, so they sit in the same spot and
		// updateVisibility shows at most one of them.
		addView(alarmOnIcon)
		addView(alarmOffIcon)
		this.updateVisibility()
		setOnClickListener(clickListener)
		lifecycleOwner?.lifecycle?.addObserver(this)
	}
	
	fun updateVisibility() {
		when (state) {
			AlarmState.ON   -> {
				visibility = View.VISIBLE
				alarmOnIcon.visibility = View.VISIBLE
				alarmOffIcon.visibility = View.GONE
			}
			AlarmState.OFF  -> {
				visibility = View.VISIBLE
				alarmOnIcon.visibility = View.GONE
				alarmOffIcon.visibility = View.VISIBLE
			}
			AlarmState.NULL -> {
				visibility = View.GONE
				alarmOnIcon.visibility = View.GONE
				alarmOffIcon.visibility = View.GONE
			}
		}
		invalidate()
	}
	
	fun turnOff() {
		state = AlarmState.OFF
		// The stored flag is written before the scheduler is called.
		settings.isActivateAlarm = false
		AlarmScheduler.startAlarmService(context)
		updateVisibility()
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	fun mOnDestroy() {
	}
	
	fun turnOn() {
		
		state = AlarmState.ON
		settings.isActivateAlarm = true
		
		// A fresh receiver instance serves only to call rescheduleAlarm, which arms the next time
		// computed by AlarmTime.
		val service = ReceiverAlarmService()
		service.rescheduleAlarm(context, AlarmTime(context, null))
		updateVisibility()
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	fun mOnPause() {
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	private fun mOnResume() {
		
		// Clearing the flag first makes the check run once per permission request.
		if (SleepSettings.getInstance().isOverlayerRequest) {
			SleepSettings.getInstance().isOverlayerRequest = false
			
			val value = Settings.canDrawOverlays(activity)
			SleepSettings.getInstance().isActivateAlarm = value
			// A grant made in the system screen arms the alarm and starts its service here.
			if (value) turnOn()
		}
		
		// Recomputed from settings on each resume: on the first run the view is hidden, otherwise
		// the stored flag picks the icon.
		state = if (settings.isFirstTime())
			AlarmState.NULL
		else
			if (settings.isActivateAlarm)
				AlarmState.ON
			else
				AlarmState.OFF
		updateVisibility()
	}
}
