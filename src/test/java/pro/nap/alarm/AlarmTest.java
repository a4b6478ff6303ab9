/*
 * Follows the alarm along its whole path under Robolectric: the AllAlarmOffOn switch, scheduling
 * on AlarmManager, re-arming after a boot broadcast, AlarmBootingService's notification, a band
 * connected through PresenterService, and the AlarmEkran ringing screen with its sound, vibration,
 * volume and timeout. Before each test the database and cache singletons are reset, the settings
 * stores are opened, and the default zone is replaced by one that makes the local time about
 * 12:00:30. After each test the zone is restored and the database closed. Every test stores its
 * cycle through save, which waits for the database pool, before arming anything.
 */
package pro.nap.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.alarm.AlarmTime;
import app.ble.protocol.CommandProtocol;
import app.cycle.Cycle;
import app.cycle.ScheduleRegistry;
import app.dial.AlarmType;
import app.settings.DeviceSettings;
import app.settings.SleepSettings;
import app.settings2.AppSettings;
import app.sleep.cache.SleepCache;

import band.Id115Band;
import band.StandInBand;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

import launcher.Ringtones;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import pro.nap.R;
import pro.nap.alarm.ui.AllAlarmOffOn;
import pro.nap.ble.core.TypProtocol;
import pro.nap.db.RoomDB;
import pro.nap.start.PresenterService;

/**
 * The alarm from its switch to its ringing screen. The local time is made 12:00:30 (a zone with
 * that offset), so the next alarm of a cycle can be worked out by hand; offsets are 5 min before
 * and 10 min after each nap.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Kept so that close can put back the zone that the before method replaces.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application context;
    private AlarmManager alarmManager;

    @Before
    public void openTheStoresAtNoon() {
        // Drops the singletons left by an earlier test so that they reopen on this test's
        // application.
        RoomDB.setInstance(null);
        SleepCache.database = null;
        SleepCache.setInstance(null);
        context = RuntimeEnvironment.getApplication();
        SleepCache.getInstance(context);
        SleepSettings.getInstance().openSleepSettings(context).setFirstTime(false);
        DeviceSettings settings = DeviceSettings.getInstance().openDeviceSettings(context);
        settings.setTimeAlarmBefore(5);
        settings.setTimeAlarmAfter(10);
        // Registers Ringtones so that ringtone ids resolve to titles and sound sources.
        Robolectric.setupContentProvider(Ringtones.class, MediaStore.AUTHORITY);
        alarmManager = context.getSystemService(AlarmManager.class);
        long day = 86400000L;
        long now = System.currentTimeMillis();
        // The offset that moves now to 12:00:30 local time, reduced modulo a day; if now is
        // 09:00:00 UTC, the offset is 3 h 0 min 30 s.
        long offset = Math.floorMod(12 * 3600000L + 30000L - now, day);
        // Offsets above half a day become negative, keeping the zone within twelve hours of UTC.
        // For example, at 20:00 UTC the raw 16:00:30 turns into -7:59:30. The int cast fits, since
        // a day in milliseconds is far below the int limit.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "noon"));
    }

    @After
    public void close() {
        TimeZone.setDefault(zone);
        // Shuts down the executor so its threads end with the test, then closes the database.
        RoomDB.getInstance().getExecutor().shutdown();
        RoomDB.getInstance().close();
    }

    /** Biphasic, fitted by hand: core sleep 22:00-04:00, nap 13:00-13:20. */
    private static Cycle biphasic() {
        Cycle cycle = ScheduleRegistry.instance.findSchedule("Biphasic");
        // Starts 264 and 156 are 22:00 and 13:00 in five-minute slots; durations 72 and 4 are 6
        // hours and 20 minutes.
        cycle.setStartCorrUser(new int[]{264, 156});
        cycle.setDurationCorrUser(new int[]{72, 4});
        return cycle;
    }

    /** Saves the cycle as accepting the config page does, and waits for the write. */
    private static void save(Cycle cycle) throws InterruptedException {
        AppSettings.INSTANCE.setCycle(cycle);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) RoomDB.getInstance().getExecutor();
        // ThreadPoolExecutor documents both counts as approximate, so the loop keeps polling until
        // they meet.
        while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
            Thread.sleep(5);
        }
    }

    /** The minute (since the epoch) of today's local minute of day. */
    private static long todayAt(int minuteOfDay) {
        // Calendar uses the default zone, so the result is in the noon zone set before the test.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // The lenient Calendar rolls minutes past 59 into hours, so minuteOfDay 775 becomes 12:55.
        // The milliseconds left unset are discarded by the division by 60000.
        calendar.set(Calendar.MINUTE, minuteOfDay);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 60000;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper 20 ms at a time until the band has got a frame that passes. */
    private static void waitForAFrame(StandInBand band, Predicate<byte[]> frame) throws InterruptedException {
        // At most 2000 rounds of 20 ms looper time and a 10 ms sleep, about 20 seconds of waiting;
        // it stops as soon as any written frame matches.
        for (int i = 0; i < 2000 && band.getWritten().stream().noneMatch(frame); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Fails the test if no matching frame arrived within that limit.
        assertTrue(band.getWritten().stream().anyMatch(frame));
    }

    @Test
    public void switchAsksForOverlayThenArmsTheAlarmAndOffKeepsItFromRinging() throws Exception {
        save(biphasic());
        // With overlay drawing refused, the first click is expected to send the user to the
        // overlay permission screen and arm nothing.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).create();
        AllAlarmOffOn alarmSwitch = new AllAlarmOffOn(host.get(), AllAlarmOffOn.AlarmState.OFF, host.get());
        host.get().setContentView(alarmSwitch);
        host.start().resume();

        alarmSwitch.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(context).getNextStartedActivity().getAction());
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());

        // The user grants the permission in the system screen and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        // A second of looper time, then a pause and resume, stands for the return from the system
        // screen; the switch is expected to arm on that resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.pause().resume();
        assertTrue(SleepSettings.getInstance().isActivateAlarm());
        // Triggers 21:55, 04:10, 12:55 (5 min before the 13:00 nap), 13:30: the next is 12:55.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        // Both sides are whole minutes since the epoch, so the seconds of the trigger do not
        // matter; at 12:00:30, 12:55 is the nearest trigger ahead.
        assertEquals(todayAt(12 * 60 + 55), alarm.triggerAtTime / 60000);
        Intent service = shadowOf(context).getNextStartedService();
        assertEquals(AlarmBootingService.class.getName(), service.getComponent().getClassName());
        // The nap's start is passed as minutes of the day: 13 * 60 = 780 for 13:00.
        assertEquals(13 * 60, service.getIntExtra("mTimeSleep", 0));
        // The default false makes a missing extra fail the check.
        assertTrue(service.getBooleanExtra("mActivateAlarm", false));

        alarmSwitch.performClick();
        assertFalse(SleepSettings.getInstance().isActivateAlarm());
        // Here the default true makes a missing extra fail, so only an explicit false passes.
        assertFalse(shadowOf(context).getNextStartedService().getBooleanExtra("mActivateAlarm", true));
        // The alarm scheduled before switching off still fires and is expected to open no ringing
        // screen.
        shadowOf(alarmManager).fireAlarm(alarm);
        idle();
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void bootReArmsTheNextAlarmWithAnAlarmTypeAndShowsItInTheNotification() throws Exception {
        // Everyman 3 by hand: core 22:00-01:00, naps 07:30, 12:30 (no start alarm), 18:00, 20 min each.
        Cycle cycle = ScheduleRegistry.instance.findSchedule("Everyman3");
        // In slots, 264 is 22:00 for 36 slots (3 hours); 90, 150 and 216 are 07:30, 12:30 and
        // 18:00, each 4 slots long.
        cycle.setStartCorrUser(new int[]{264, 90, 150, 216});
        cycle.setDurationCorrUser(new int[]{36, 4, 4, 4});
        // Index 2 is the 12:30 nap, with the core sleep counted as index 0.
        cycle.getAlarmTypesBefore()[2] = AlarmType.NoAlarm;
        save(cycle);
        SleepSettings.getInstance().setActivateAlarm(true);

        // Nothing was scheduled before this, so the boot broadcast must re-arm from the saved
        // cycle and the active flag alone.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // 12:25 has no alarm type, so the next is 13:00, 10 min after the nap that ends at 12:50.
        assertEquals(todayAt(13 * 60), shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime / 60000);
        Intent started = shadowOf(context).getNextStartedService();
        // Builds the service from the intent that the boot path started and runs onStartCommand,
        // so that its foreground notification can be read.
        AlarmBootingService service = Robolectric.buildService(AlarmBootingService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification shows the event the alarm belongs to, the end of the nap, not the
        // trigger time.
        assertEquals("Next alarm at 12:50 (end of nap)", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void firedAlarmOpensTheRingingScreenWhichRingsVibratesAndStops() throws Exception {
        save(biphasic());
        SleepSettings.getInstance().setActivateAlarm(true);
        DeviceSettings.getInstance().setIdRingtoneBefore(1);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source is reported as 30 seconds long and ready at once, and each player
        // created is collected so the last one can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // As the start screen does on start.
        new ReceiverAlarmService().rescheduleAlarm(context, new AlarmTime(context, null));
        // A connected band, once done with what the link sends on connecting (the sync ends with [8, 2]).
        StandInBand band = new StandInBand("C4:7C:8D:6A:11:15", "ID115", CommandProtocol.INSTANCE);
        band.setResponder(new Id115Band(List.of(), List.of(), List.of()));
        Robolectric.buildService(PresenterService.class).create();
        // Connects by the band's address through PresenterService's proxy; the wait below lets the
        // connect-time exchange finish before the alarm fires.
        PresenterService.Companion.getProxy().getService().connect(band.getAddress(), TypProtocol.ID115);
        waitForAFrame(band, frame -> frame[0] == 8 && frame[1] == 2);

        // Fires the alarm armed by rescheduleAlarm at 12:55, five minutes before the 13:00 nap.
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        idle();
        // The band is told the nap is near.
        waitForAFrame(band, frame -> new String(frame, StandardCharsets.ISO_8859_1).contains("GO SLEEP"));
        Intent ring = shadowOf(context).getNextStartedActivity();
        assertEquals(AlarmEkran.class.getName(), ring.getComponent().getClassName());
        ActivityController<AlarmEkran> controller = Robolectric.buildActivity(AlarmEkran.class, ring).setup();
        AlarmEkran screen = controller.get();
        idle();
        // The header shows the nap time and the 5-minute lead set in the before method.
        assertEquals("Your nap at 13:00 starts in 5 minutes.", ((TextView) screen.findViewById(R.id.txt_head_alarm)).getText().toString());
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Ringtone 1 is the second title of the phone's list, "Bell".
        RingtoneManager ringtones = new RingtoneManager(context);
        ringtones.setType(RingtoneManager.TYPE_RINGTONE);
        // Loads the ringtone list before index 1 is read from it.
        ringtones.getCursor();
        // Compares data sources, so index 1 must name the same entry the screen chose for ringtone
        // id 1.
        assertEquals(DataSource.toDataSource(context, ringtones.getRingtoneUri(1)), player.getDataSource());
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Dismissing is expected to finish the screen; sound and vibration are checked after the
        // activity is taken down.
        screen.findViewById(R.id.dismiss_button_alarm).performClick();
        idle();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertFalse(shadowOf(vibrator).isVibrating());

        // Left ringing, the screen closes by itself after three minutes.
        AlarmEkran unattended = Robolectric.buildActivity(AlarmEkran.class, ring).setup().get();
        // 179 seconds leave it open and one more second closes it, so the timeout is exactly three
        // minutes of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertFalse(unattended.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(unattended.isFinishing());
    }

    @Test
    public void ringingScreenGivesBackTheMusicVolumeItRaised() throws Exception {
        save(biphasic());
        SleepSettings.getInstance().setActivateAlarm(true);
        AudioManager audio = context.getSystemService(AudioManager.class);
        // Level 4 is the user's volume, which the screen must give back.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        new ReceiverAlarmService().rescheduleAlarm(context, new AlarmTime(context, null));
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        idle();
        // Opens the screen that the 12:55 alarm started, with no band connected; only the music
        // stream is checked here.
        ActivityController<AlarmEkran> controller = Robolectric.buildActivity(AlarmEkran.class, shadowOf(context).getNextStartedActivity()).setup();
        // It rings at the full music volume and, dismissed, leaves the user's volume as it was.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.get().findViewById(R.id.dismiss_button_alarm).performClick();
        idle();
        controller.pause().stop().destroy();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
