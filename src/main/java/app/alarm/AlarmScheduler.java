/*
 * Starts AlarmBootingService as a foreground service with extras that describe an alarm.
 * scheduleAlarm sends the ACTION_NEW_ALARM action with the minute of day and before/after flag of
 * an AlarmTime, but only while alarms are activated in SleepSettings. startAlarmService starts the
 * same service whatever the setting is, with no action, a zero time and the current activation
 * flag.
 */
package app.alarm;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import app.settings.SleepSettings;

import pro.nap.alarm.AlarmBootingService;

public final class AlarmScheduler {

    public static final void scheduleAlarm(Context context, AlarmTime timeAlarm) {

        boolean activateAlarm = SleepSettings.Companion.getInstance().isActivateAlarm();
        if (!activateAlarm) {
            return;
        }
        Intent intent = new Intent(context, AlarmBootingService.class);
        intent.setAction("ACTION_NEW_ALARM");
        intent.putExtra("mAction", "ACTION_NEW_ALARM");
        intent.putExtra("mTimeSleep", timeAlarm.getMinuteOfDay());
        // mBeforeAfter is true when the chosen trigger is a before-sleep slot, as computeNextAlarm
        // sets it.
        intent.putExtra("mBeforeAfter", timeAlarm.isEnabled());
        intent.putExtra("mActivateAlarm", activateAlarm);
        ContextCompat.startForegroundService(context, intent);
    }

    public static final void startAlarmService(Context context) {
        boolean activateAlarm = SleepSettings.Companion.getInstance().isActivateAlarm();
        Intent intent = new Intent(context, AlarmBootingService.class);
        intent.putExtra("mTimeSleep", 0);
        intent.putExtra("mBeforeAfter", true);
        intent.putExtra("mActivateAlarm", activateAlarm);
        ContextCompat.startForegroundService(context, intent);
    }
}
