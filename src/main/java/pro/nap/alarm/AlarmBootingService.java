/*
 * Runs as a foreground service whose notification states the alarm time or says that the alarm is
 * off. onCreate posts the notification with no text. Each onStartCommand reads the time, the
 * before/after choice and the on/off state from the intent extras and rebuilds the styled text. It
 * then hands that text to a new ServiceLogger on the same channel.
 */
package pro.nap.alarm;

import android.app.Service;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import app.dial.ServiceLogger;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import pro.nap.R;

/**
 * Foreground service that shows a notification with the alarm time
 */
public final class AlarmBootingService extends Service {
    public boolean activateAlarm;
    public int timeSleep;
    public boolean beforeAfter;
    /**
     * Replaced by a new builder on every start command, so text from an earlier start never
     * carries over.
     */
    public SpannableStringBuilder notificationText = new SpannableStringBuilder();

    @Override
    public IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Posts the notification on the foreground channel straight away with no text; the text
        // arrives with the first start command.
        new ServiceLogger(this,
            "demo.nap.notification.CHANNEL_ID_FOREGROUND",
            "Alarm booting",
            "Alarm booting service", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopForeground(true) also removes the notification, so no alarm text stays visible once
        // the service is gone.
        this.stopSelf();
        this.stopForeground(true);
    }
   

    /**
    * Builds the notification text from the intent extras and shows it.
    *
    * @param intent may be null, includes:
    *               "mTimeSleep" alarm time in minutes
    *               "mBeforeAfter" picks the text shown after the time
    *               "mActivateAlarm" whether the alarm is on
     * @return START_STICKY
    */ 
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        int timeValue;
        int minutes;
        // With START_STICKY the system may restart the service with a null intent. In that case
        // the time is 0, the text after the time is the "before" one, and the alarm counts as off,
        // so the off message is shown.
        if (intent != null) {
            minutes = intent.getIntExtra("mTimeSleep", 0);
            timeValue = minutes;
        } else {
            timeValue = 0;
        }

        this.timeSleep = timeValue;
        boolean flagValue;
        if (intent != null) {
            flagValue = intent.getBooleanExtra("mBeforeAfter", true);
        } else {
            flagValue = true;
        }

        this.beforeAfter = flagValue;
        if (intent != null) {
            flagValue = intent.getBooleanExtra("mActivateAlarm", false);
        } else {
            flagValue = false;
        }

        this.activateAlarm = flagValue;
        boolean shouldActivate = this.activateAlarm;
        SpannableStringBuilder builder;
        String text;
        if (shouldActivate) {
            minutes = this.timeSleep;
            // Minutes are split into hours and minutes, each padded to two digits: for example,
            // 450 becomes 450 / 60 = 7 and 450 % 60 = 30, giving "07:30".
            String formatTime = String.format("%02d:%02d", Arrays.copyOf(new Object[]{(minutes) / 60, minutes % 60}, 2));
            Intrinsics.checkNotNullExpressionValue(formatTime, "java.lang.String.format(format, *args)");
            this.notificationText = new SpannableStringBuilder();
            this.notificationText.append(this.getResources().getString(R.string.notification_msg));
            SpannableString time = new SpannableString(formatTime);
            time.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only the time part gets the bold and blue spans; the message before it and the text
            // after it keep their plain style.
            time.setSpan(new ForegroundColorSpan(getBaseContext().getColor(R.color.BLUE)), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.notificationText.append(time);
            if (this.beforeAfter) {
                builder = this.notificationText;
                text = this.getResources().getString(R.string.notification_msg_beg);
            } else {
                builder = this.notificationText;
                text = this.getResources().getString(R.string.notification_msg_end);
            }

            builder.append(text);
        } else {
            builder = new SpannableStringBuilder();
            this.notificationText = builder;
            // This text is fixed in code, unlike the resource strings used when the alarm is on.
            text = "You turn off alarm. Restart alarms in app";
            builder.append(text);
        }

        new ServiceLogger(this, "demo.nap.notification.CHANNEL_ID_FOREGROUND", "Alarm booting", "Alarm booting service", this.notificationText);
        // START_STICKY asks the system to recreate the service after it is killed.
        return  Service.START_STICKY;
    }


    @Override
    public boolean stopService(Intent name) {
        // The service stops itself before handing the intent to the normal stopService handling.
        Intrinsics.checkNotNullParameter(name, "intent");
        this.stopSelf();
        return super.stopService(name);
    }

}
