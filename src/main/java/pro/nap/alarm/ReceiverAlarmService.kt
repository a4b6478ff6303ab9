/*
 * Handles the alarm broadcast and keeps the next alarm armed. rescheduleAlarm asks AlarmTime for
 * the next alarm time and hands it to setExactAlarm. setExactAlarm registers an exact wake-up
 * broadcast aimed back at this same receiver. rescheduleAlarm then also passes the AlarmTime to
 * AlarmScheduler. onReceive re-reads the sleep settings on each broadcast: after a boot it only
 * re-arms, otherwise it opens the alarm screen when the alarm is active, and it re-arms on every
 * path.
 */
package pro.nap.alarm

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.alarm.AlarmScheduler
import app.alarm.AlarmTime
import app.settings.DeviceSettings
import app.settings.SleepSettings
import ble.command.CommandBuilder
import pro.nap.start.PresenterService
import java.util.Calendar

class ReceiverAlarmService : BroadcastReceiver() {
	
	fun rescheduleAlarm(context: Context, mTimeAlarm: AlarmTime) {
		setExactAlarm(context, mTimeAlarm.computeNextAlarm())
		AlarmScheduler.scheduleAlarm(context, mTimeAlarm)
	}
	
	@Synchronized
	fun setExactAlarm(context: Context, mTimeAlarm1: Calendar?) {
		
		// A null time from computeNextAlarm means there is nothing to register, so no
		// PendingIntent is created or set.
		mTimeAlarm1 ?: return
		
		// The intent targets this receiver, so the alarm comes back to onReceive; both
		// getBroadcast calls below must use the same component, action and request code to refer
		// to one PendingIntent.
		val intent: Intent = Intent(context, ReceiverAlarmService::class.java)
		intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Update the pending intent if one is already registered, otherwise create a one-shot one
		val isRepeating: PendingIntent? =
			PendingIntent.getBroadcast(context, 15883, intent, PendingIntent.FLAG_NO_CREATE)
		val flag: Int = if (isRepeating != null) PendingIntent.FLAG_UPDATE_CURRENT else
			PendingIntent.FLAG_ONE_SHOT
		
		val mPendingIntent: PendingIntent =
			PendingIntent.getBroadcast(context, 15883, intent, flag)
		val mAlarmManager: AlarmManager =
			context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
		// RTC_WAKEUP takes wall-clock millis and wakes the device at that moment, and the
		// AllowWhileIdle variant lets the alarm fire while the device is idle in Doze.
		mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
												mTimeAlarm1.getTimeInMillis(),
												mPendingIntent)
	}
	
	@SuppressLint("InvalidWakeLockTag")
	@Synchronized
	override fun onReceive(context: Context, intent: Intent) {
		
		// Settings are read fresh on every broadcast because the toggle view writes
		// isActivateAlarm at any time.
		val mSleepSettings = SleepSettings.getInstance().openSleepSettings(context)
		val mTimeAlarm = AlarmTime(context, null)
		
		// Alarms registered with AlarmManager are cleared by a reboot, so a boot broadcast with
		// the alarm active only re-arms and never shows the alarm screen.
		if (mSleepSettings.isActivateAlarm &&
			intent.getAction() != null &&
			intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED, true)) {
			rescheduleAlarm(context, mTimeAlarm)
			return
		}
		
		if (mSleepSettings.isActivateAlarm) {
			
			// Every value the alarm screen is started with travels as an extra under these keys,
			// read from the device settings at the moment the alarm fires.
			val it = Intent(context, AlarmEkran::class.java)
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			
			val mDeviceSettings = DeviceSettings.getInstance().openDeviceSettings(context)
			
			it.putExtra("mTimeSleep", mDeviceSettings.getTimeSleep())
			it.putExtra("mBeforeAfter", mDeviceSettings.isBeforeAfterSleep())
			
			it.putExtra("mVolumeRingtoneBefore", mDeviceSettings.getVolumeRingtoneBefore())
			it.putExtra("mIdRingtoneBefore", mDeviceSettings.getIdRingtoneBefore())
			it.putExtra("mTime_AlarmBefore", mDeviceSettings.getTimeAlarmBefore())
			
			it.putExtra("mVolumeRingtoneAfter", mDeviceSettings.getVolumeRingtoneAfter())
			it.putExtra("mIdRingtoneAfter", mDeviceSettings.getIdRingtoneAfter())
			it.putExtra("mTime_AlarmAfter", mDeviceSettings.getTimeAlarmAfter())
			
			it.putExtra("mTypAlarm", mDeviceSettings.getTypAlarm())
			
			context.startActivity(it)
			// A connected band is told too: the alarm before a sleep (21, "GO SLEEP") or after it (22, "AWAKE").
			PresenterService.proxy?.takeIf { band -> band.status.isConnected }
				?.write(CommandBuilder.instance.buildCommand(if (mDeviceSettings.isBeforeAfterSleep()) 21 else 22))
		}
		// Reached for non-boot broadcasts whether or not the alarm is active, so the next time is
		// scheduled again each time.
		rescheduleAlarm(context, mTimeAlarm)
	}
}
