/*
 * Starts the app without showing a screen of its own, then hands over to StartScreenActivity.
 * onCreate first opens the settings and cache singletons with the application context. It then
 * uses assistServiceRun to check whether PresenterService answers a local ping, and starts that
 * service in the foreground only when no answer comes back. On the first run that AppSettings
 * flags, copySettingsFromEntity copies the cached DeviceConfig into DeviceSettings. After that the
 * flag is cleared and the start screen is launched.
 */
package pro.nap;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.sleep.cache.SleepCache;
import app.health.data.DeviceConfig;
import app.settings.AppSettings;
import app.settings.DeviceSettings;
import app.settings.SleepSettings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;

import pro.nap.start.PresenterService;
import pro.nap.start.StartScreenActivity;

/**
 * Setup application and move to StartScreen
 * Is not displayed on the screen
 */
public final class MainActivity extends AppCompatActivity {


    /**
     * Returns true only if a broadcast for PresenterService's pong action reaches the local
     * receiver between its registration and its removal, which can only happen while the ping
     * below is being dispatched.
     */
    public final boolean assistServiceRun() {

        // A local variable captured by the anonymous receiver must be effectively final, so the
        // mutable flag lives inside a BooleanRef that the receiver can set.
        final BooleanRef received = new BooleanRef();

        received.element = false;

        BroadcastReceiver pong = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.element = true;
            }
        };
        // The receiver is registered before the ping is sent so that an answer given during
        // dispatch is not lost, and it is unregistered right after so it does not outlive this
        // check.
        LocalBroadcastManager.getInstance(this.getApplicationContext())
                .registerReceiver(pong, new IntentFilter(PresenterService.companion.getPongAction()));

        // sendBroadcastSync delivers the ping to the matching local receivers before returning, so
        // the flag can be read straight afterwards without waiting.
        LocalBroadcastManager.getInstance(this.getApplicationContext())
                .sendBroadcastSync(new Intent(PresenterService.companion.getPingAction()));
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(pong);
        return received.element;
    }

    /**
     * Copies each alarm, ringtone, monitoring and sleep value from the cached DeviceConfig into
     * the opened DeviceSettings. When the cache returns null, nothing is written and
     * DeviceSettings keeps its current values.
     */
    public final void copySettingsFromEntity() {
        DeviceSettings device_settings = DeviceSettings.companion.getInstance();
        Context applicationContext = this.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        DeviceSettings devset = device_settings.openDeviceSettings(applicationContext);
        DeviceConfig setting_ent = SleepCache.companion.getConfigAsync();
        if (setting_ent != null) {
            devset.setTypeAllAlarmBefore(setting_ent.getTypeAllAlarmBefore());
            devset.setTimeAlarmBefore(setting_ent.getTimeAlarmBefore());
            devset.setVolumeRingtoneBefore(setting_ent.getVolumeRingtoneBefore());
            devset.setIdRingtoneBefore(setting_ent.getIdRingtoneBefore());
            devset.setTxtRingtoneBefore(setting_ent.getTxtRingtoneBefore());
            devset.setTypeAllAlarmAfter(setting_ent.getTypeAllAlarmAfter());
            devset.setTimeAlarmAfter(setting_ent.getTimeAlarmAfter());
            devset.setVolumeRingtoneAfter(setting_ent.getVolumeRingtoneAfter());
            devset.setIdRingtoneAfter(setting_ent.getIdRingtoneAfter());
            devset.setTxtRingtoneAfter(setting_ent.getTxtRingtoneAfter());
            Boolean flag = setting_ent.getVisibleMonitoring();
            // Each boxed flag is checked first, so a null flag fails here with an exception naming
            // the field instead of reaching the setter.
            Intrinsics.checkNotNullExpressionValue(flag, "settingEnt.mVisibleMonitoring");
            devset.setVisibleMonitoring(flag);
            flag = setting_ent.getAutoMonitoring();
            Intrinsics.checkNotNullExpressionValue(flag, "settingEnt.mAutoMonitoring");
            devset.setAutoMonitoring(flag);
            flag = setting_ent.getAutoAwakeInRem();
            Intrinsics.checkNotNullExpressionValue(flag, "settingEnt.mAutoAwakeInREM");
            devset.setAutoAwakeInRem(flag);
            flag = setting_ent.getAllAlarmActivate();
            Intrinsics.checkNotNullExpressionValue(flag, "settingEnt.mAllAlarmActivateStartScreen");
            devset.setAllAlarmActivate(flag);
            flag = setting_ent.getRingNeverEndBefore();
            Intrinsics.checkNotNullExpressionValue(flag, "settingEnt.mRingNeverEndBefore");
            devset.setRingNeverendBefore(flag);
            flag = setting_ent.getRingNeverEndAfter();
            Intrinsics.checkNotNullExpressionValue(flag, "settingEnt.mRingNeverEndAfter");
            devset.setRingNeverendAfter(flag);
            devset.setTypAlarm(setting_ent.getTypAlarm());
            devset.setTimeSleep(setting_ent.getTimeSleep());
            devset.setBeforeAfterSleep(setting_ent.isBeforeAfterSleep());
        }

    }

    


    /**
     * finishAffinity also finishes the activities below this one in the task that share its
     * affinity, so going back leaves the app instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity(); 
    }


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // MultiDex is installed before super.onCreate so that classes in secondary dex files can
        // be loaded during the rest of start-up.
        MultiDex.install(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        ActionBar bar = this.getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }

        this.getWindow().setFlags(-1, -1);
        SleepCache.Companion sleep_cache = SleepCache.companion;
        Context applicationContext = this.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // The cache and each settings singleton are opened with the application context rather
        // than this activity, because this activity is left as soon as onCreate ends.
        // DeviceSettings must be open before copySettingsFromEntity reads it.
        sleep_cache.getInstance(applicationContext);
        app.ble.settings.AppSettings.BlePreferences.getInstance().init(this.getApplicationContext());
        AppSettings app_settings = AppSettings.companion.getInstance();
        Context applicationContext1 = this.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext1, "applicationContext");
        app_settings.openAppSettings(applicationContext1);
        SleepSettings sleep_settings = SleepSettings.companion.getInstance();
        Context applicationContext2 = this.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext2, "applicationContext");
        sleep_settings.openSleepSettings(applicationContext2);
        DeviceSettings device_settings = DeviceSettings.companion.getInstance();
        Context applicationContext3 = this.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext3, "applicationContext");
        device_settings.openDeviceSettings(applicationContext3);
        // The foreground service is started only when the ping got no pong, so that a second
        // service start is avoided when one is already answering.
        if (!assistServiceRun()) {
            Intent intent = new Intent(this.getApplicationContext(), PresenterService.class);
            this.startForegroundService(intent);
        }
        // The copy runs only while the first-run flag is set, and the flag is cleared right after,
        // so later launches never overwrite user changes with cached values.
        if (AppSettings.companion.getInstance().isFirstRewriteApp()) {
            copySettingsFromEntity();
            AppSettings.companion.getInstance().setFirstRewriteApp(false);
        }
        Intent intent = new Intent(this, StartScreenActivity.class);
        // StartScreenActivity begins a fresh task and this activity is dropped from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
    }

}
