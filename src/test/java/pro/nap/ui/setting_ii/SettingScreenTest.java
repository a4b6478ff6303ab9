package pro.nap.ui.setting_ii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.ble.protocol.CommandProtocol;
import app.dial.AlarmType;
import app.nap.ui.setting.PhoneSettingFragment;
import app.settings.DeviceSettings;
import app.sleep.cache.SleepCache;

import band.Id115Band;
import band.StandInBand;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import launcher.Ringtones;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import pro.nap.R;
import pro.nap.ble.core.CoreServiceProxy;
import pro.nap.ble.core.TypProtocol;
import pro.nap.db.RoomDB;
import pro.nap.start.PresenterService;

/** The settings screen from the drawer: both tabs, the ringtone picker and the help. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
    /**
     * The application context, used to send broadcasts and to read the activities started by
     * clicks.
     */
    private Application context;

    @Before
    public void freshStores() {
        RoomDB.setInstance(null);
        SleepCache.database = null;
        SleepCache.setInstance(null);
        // The page is static, so it is reset to make each test open on tab 0, the Phone tab.
        SettingScreenActivity.currentPage = 0;
        context = RuntimeEnvironment.getApplication();
        SleepCache.getInstance(context);
    }

    @After
    public void close() {
        RoomDB.getInstance().getExecutor().shutdown();
        RoomDB.getInstance().close();
    }

    private static void idle() {
        // idleFor also runs tasks posted with a delay of up to 100 ms, which a plain idle would
        // leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ActivityController<SettingScreenActivity> open() {
        ActivityController<SettingScreenActivity> controller = Robolectric.buildActivity(SettingScreenActivity.class).setup();
        idle();
        return controller;
    }

    private static PhoneSettingFragment phoneTab(SettingScreenActivity screen) {
        // "f" plus the item id is the tag FragmentStateAdapter gives its fragments, so "f0" is the
        // fragment at position 0, the Phone tab.
        return (PhoneSettingFragment) screen.getSupportFragmentManager().findFragmentByTag("f0");
    }

    private static NumberPicker picker(SettingScreenActivity screen, int wrapper) {
        // Each picker is the first child of its wrapper layout.
        return (NumberPicker) ((ViewGroup) screen.findViewById(wrapper)).getChildAt(0);
    }

    @Test
    public void eachPhoneSettingIsStoredAndShownAgainOnReopening() {
        ActivityController<SettingScreenActivity> first = open();
        SettingScreenActivity screen = first.get();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(" Phone ", tabs.getTabAt(0).getText().toString());
        assertEquals("Sport Band", tabs.getTabAt(1).getText().toString());

        // The user scrolls the start picker to 7 and the wake picker to 2.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, picker(screen, R.id.layout_numberPicker_beginning), "setValueInternal",
                ClassParameter.from(int.class, 7), ClassParameter.from(boolean.class, true));
        // NumberPicker.setValue calls setValueInternal with notify false; calling it with true
        // fires the value-change listener as a user's scroll would. The start picker above is set
        // the same way.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, picker(screen, R.id.layout_numberPicker_end), "setValueInternal",
                ClassParameter.from(int.class, 2), ClassParameter.from(boolean.class, true));
        // Each click on an alarm icon advances its type, once for the start alarm and twice for
        // the wake alarm.
        screen.findViewById(R.id.click_changeIconAlarm_beginning).performClick();
        screen.findViewById(R.id.click_changeIconAlarm_end).performClick();
        screen.findViewById(R.id.click_changeIconAlarm_end).performClick();
        ((SeekBar) screen.findViewById(R.id.seekBar_beginning)).setProgress(40);
        ((SeekBar) screen.findViewById(R.id.seekBar_end)).setProgress(70);
        screen.findViewById(R.id.checkBox_VisibleMonitor).performClick();
        screen.findViewById(R.id.checkBox_MonitoAuto).performClick();
        screen.findViewById(R.id.switch_show_char_hart_rate).performClick();
        screen.findViewById(R.id.switch_show_char_calories).performClick();
        screen.findViewById(R.id.switch_show_char_steps).performClick();
        // Monitoring starts off and every chart on; each tap turns one over.
        DeviceSettings stored = DeviceSettings.getInstance();
        assertTrue(stored.isVisibleMonitoring() && stored.isAutoMonitoring());
        assertFalse(stored.isSwitchShowCharHartRate() || stored.isSwitchShowCharCalories() || stored.isSwitchShowCharSteps());
        // The first screen is destroyed before reopening, so the values below come from storage
        // and not from live views.
        first.pause().stop().destroy();

        SettingScreenActivity reopened = open().get();
        assertEquals("Alarm 7 min before your nap", ((TextView) reopened.findViewById(R.id.textAlarm_beginning)).getText().toString());
        assertEquals("Wake up 2 min after your nap", ((TextView) reopened.findViewById(R.id.textAlarm_end)).getText().toString());
        assertEquals(7, picker(reopened, R.id.layout_numberPicker_beginning).getValue());
        assertEquals(2, picker(reopened, R.id.layout_numberPicker_end).getValue());
        // Bell (the default) advanced once to Vibration; twice to BellVibration.
        assertEquals(AlarmType.Vibration.getCode(), stored.getTypeAllAlarmBefore());
        assertEquals(AlarmType.BellVibration.getCode(), stored.getTypeAllAlarmAfter());
        // assertSame compares drawable instances, so the icon must be the object
        // getIconForAlarmType returns, not an equal copy.
        assertSame(phoneTab(reopened).getIconForAlarmType(AlarmType.Vibration), reopened.findViewById(R.id.iconAlarm_beginning).getBackground());
        assertSame(phoneTab(reopened).getIconForAlarmType(AlarmType.BellVibration), reopened.findViewById(R.id.iconAlarm_end).getBackground());
        assertEquals(40, ((SeekBar) reopened.findViewById(R.id.seekBar_beginning)).getProgress());
        assertEquals(70, ((SeekBar) reopened.findViewById(R.id.seekBar_end)).getProgress());
        assertEquals(40, stored.getVolumeRingtoneBefore());
        assertEquals(70, stored.getVolumeRingtoneAfter());
        assertTrue(((CheckBox) reopened.findViewById(R.id.checkBox_VisibleMonitor)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.checkBox_MonitoAuto)).isChecked());
        assertFalse(((Switch) reopened.findViewById(R.id.switch_show_char_hart_rate)).isChecked());
        assertFalse(((Switch) reopened.findViewById(R.id.switch_show_char_calories)).isChecked());
        assertFalse(((Switch) reopened.findViewById(R.id.switch_show_char_steps)).isChecked());
    }
    /** Frames the band got that carry this text. */
    private static long framesWith(StandInBand band, String text) {
        // ISO-8859-1 maps each byte to one char, so ASCII text inside a binary frame is found
        // whatever the other bytes are.
        return band.getWritten().stream().filter(frame -> new String(frame, StandardCharsets.ISO_8859_1).contains(text)).count();
    }

    /** Delivers an incoming SMS and a ringing call as Android does; the band gets the one let through. */
    private void smsAndCallReach(StandInBand band, String expected) throws InterruptedException {
        context.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Until the one let through has arrived and a while after, time for another to come.
        long before = framesWith(band, expected);
        // Up to 500 rounds of 20 ms of looper time plus a 10 ms sleep are run. Once the expected
        // frame has arrived, 60 more rounds pass, so a frame that should have been held back has
        // time to arrive and fail the counts.
        for (int i = 0, after = 0; i < 500 && after < 60; i++) {
            if (framesWith(band, expected) > before) after++;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private static SettingScreenActivity openTheBandTab() {
        SettingScreenActivity screen = open().get();
        ((ViewPager2) screen.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        idle();
        return screen;
    }

    @Test
    public void bandTabSwitchesAskForTheirPermissionsStoreTheAnswerAndLetSmsAndCallsThrough() throws Exception {
        StandInBand band = new StandInBand("C4:7C:8D:6A:11:15", "ID115", CommandProtocol.INSTANCE);
        band.setResponder(new Id115Band(List.of(), List.of(), List.of()));
        Robolectric.buildService(PresenterService.class).create();
        CoreServiceProxy link = PresenterService.Companion.getProxy();
        link.getService().connect(band.getAddress(), TypProtocol.ID115);
        SettingScreenActivity screen = openTheBandTab();
        Switch sms = screen.findViewById(R.id.switch_notif_sms);
        Switch call = screen.findViewById(R.id.switch_notif_call);
        assertFalse(sms.isChecked() || call.isChecked());

        sms.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // 3198 is the SMS switch's request code, for three permissions in this order.
        assertEquals(3198, asked.requestCode);
        assertEquals(List.of(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS),
                List.of(asked.requestedPermissions));
        // 0 is PERMISSION_GRANTED for each of the three, so the switch and the stored flag turn
        // on.
        screen.onRequestPermissionsResult(3198, asked.requestedPermissions, new int[]{0, 0, 0});
        assertTrue(DeviceSettings.getInstance().isNotifxSms());
        assertTrue(sms.isChecked());

        call.performClick();
        asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(5673, asked.requestCode);
        assertEquals(List.of(Manifest.permission.READ_PHONE_STATE), List.of(asked.requestedPermissions));
        // -1 is PERMISSION_DENIED, so the call switch and its flag stay off.
        screen.onRequestPermissionsResult(5673, asked.requestedPermissions, new int[]{-1});
        assertFalse(DeviceSettings.getInstance().isNotifCall());
        assertFalse(call.isChecked());

        assertTrue(link.getStatus().isConnected());
        smsAndCallReach(band, "NEW SMS");
        // One SMS frame and no call frame: only the switch that was granted lets its notification
        // through.
        assertEquals(1, framesWith(band, "NEW SMS"));
        assertEquals(0, framesWith(band, "NEW CALL"));

        // Reopened: the call switch let through, the SMS switch turned off, which needs no permission.
        screen = openTheBandTab();
        // This runs on a newly opened screen; the call permission is granted this time.
        screen.findViewById(R.id.switch_notif_call).performClick();
        asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(5673, asked.requestedPermissions, new int[]{0});
        screen.findViewById(R.id.switch_notif_sms).performClick();
        assertFalse(DeviceSettings.getInstance().isNotifxSms());
        // The last request is still the call's 5673, so turning SMS off asked for nothing.
        assertEquals(5673, shadowOf(screen).getLastRequestedPermission().requestCode);
        smsAndCallReach(band, "NEW CALL");
        // The SMS count stays at 1 while the call count reaches 1.
        assertEquals(1, framesWith(band, "NEW SMS"));
        assertEquals(1, framesWith(band, "NEW CALL"));
        link.getService().disconnect();
    }

    @Test
    public void bothTabsStillWorkAfterTheScreenIsTurned() {
        ActivityController<SettingScreenActivity> controller = open();
        ((ViewPager2) controller.get().findViewById(R.id.viewPager)).setCurrentItem(1, false);
        idle();
        // The band tab is shown when the screen is recreated, and both tabs are used afterwards.
        controller.recreate();
        idle();
        SettingScreenActivity turned = controller.get();
        turned.findViewById(R.id.switch_notif_call).performClick();
        assertEquals(5673, shadowOf(turned).getLastRequestedPermission().requestCode);
        ((ViewPager2) turned.findViewById(R.id.viewPager)).setCurrentItem(0, false);
        idle();
        turned.findViewById(R.id.checkBox_MonitoAuto).performClick();
        assertTrue(DeviceSettings.getInstance().isAutoMonitoring());
    }

    @Test
    public void pickerListsPreviewsAndSavesTheToneThePhoneTabThenShows() {
        // The Ringtones provider is registered under the MediaStore authority, so the picker's
        // queries are answered by it.
        Robolectric.setupContentProvider(Ringtones.class, MediaStore.AUTHORITY);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 30 s duration, and each created player's shadow is
        // collected for the checks below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<SettingScreenActivity> settings = open();

        settings.get().findViewById(R.id.textRingtone_end).performClick();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(SelectRingToneScreenActivity.class.getName(), started.getComponent().getClassName());
        // The extra defaults to true in this read, so false shows that the end (after) tone was
        // requested.
        assertFalse(started.getBooleanExtra("beforeAfter", true));
        // Settings is paused as it would be when the picker covers it, and resumed below.
        settings.pause();
        ActivityController<SelectRingToneScreenActivity> picker = Robolectric.buildActivity(SelectRingToneScreenActivity.class, started).setup();
        RadioGroup list = picker.get().findViewById(R.id.radio_group);
        // The radio buttons use list positions as ids: 0 is Alarm and 1 is Bell.
        assertEquals("Alarm", ((RadioButton) list.findViewById(0)).getText().toString());
        assertEquals("Bell", ((RadioButton) list.findViewById(1)).getText().toString());
        // The stored tone (0) is checked again without a preview.
        assertEquals(0, list.getCheckedRadioButtonId());
        assertTrue(players.isEmpty());

        list.findViewById(1).performClick();
        // Tapping Bell creates the first player and starts a preview.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // After 15 s of looper time the player is back to IDLE, although its source lasts 30 s.
        assertEquals(ShadowMediaPlayer.State.IDLE, players.get(0).getState());
        // Closing the picker stores the checked tone's name and position.
        picker.pause().stop().destroy();
        assertEquals("Bell", DeviceSettings.getInstance().getTxtRingtoneAfter());
        assertEquals(1, DeviceSettings.getInstance().getIdRingtoneAfter());

        // Resuming settings refreshes the end-tone text from storage.
        settings.resume();
        assertEquals("Bell", ((TextView) settings.get().findViewById(R.id.textRingtone_end)).getText().toString());
    }

    @Test
    public void helpOpensFromTheInfoButton() {
        open().get().findViewById(R.id.info).performClick();
        Intent started = shadowOf(context).getNextStartedActivity();
        InfoSettingActivity help = Robolectric.buildActivity(InfoSettingActivity.class, started).setup().get();
        assertEquals("How to use", ((TextView) help.findViewById(R.id.textView_Name_Info)).getText().toString());
        assertTrue(((TextView) help.findViewById(R.id.setting_help_txt_13)).getText().toString().contains("SMS"));
        // Cancel finishes the help screen.
        help.findViewById(R.id.cancel_info).performClick();
        assertTrue(help.isFinishing());
    }
}
