package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.profile.ProfileSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pro.nap.ble.core.TypProtocol;

/**
 * Each store is opened and written the way one screen does it, then read back the way the next
 * screen does, through the other call forms the callers use.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoresTest {

    @Test
    public void eachStoreKeepsWhatOneScreenWritesForTheNext() {
        Context context = RuntimeEnvironment.getApplication();

        // MainActivity: first run copies the settings row once, then clears the flag.
        AppSettings appSettings = AppSettings.companion.getInstance().openAppSettings(context);
        assertTrue(appSettings.isFirstRewriteApp());
        appSettings.setFirstRewriteApp(false);
        assertFalse(AppSettings.getInstance().isFirstRewriteApp());

        // The alarm switch turns the alarm on; AlarmScheduler reads it.
        SleepSettings.getInstance().openSleepSettings(context).setActivateAlarm(true);
        assertTrue(SleepSettings.Companion.getInstance().isActivateAlarm());

        // DeviceRegistry saves a Huawei band in slot 2; the device screen reads the slot back.
        DeviceSettings deviceSettings = DeviceSettings.companion.getInstance().openDeviceSettings(context);
        deviceSettings.setBleDeviceAddress2("C4:7C:8D:6A:01:02");
        deviceSettings.setBleDeviceProtocol2(TypProtocol.Huawei);
        assertEquals("C4:7C:8D:6A:01:02", DeviceSettings.Companion.getInstance().getBleDeviceAddress2());
        assertEquals(TypProtocol.Huawei, DeviceSettings.getInstance().getBleDeviceProtocol2());
        assertEquals(TypProtocol.ID115, DeviceSettings.getInstance().getBleDeviceProtocol3());

        // The settings screen's SMS switch, and a flag MainActivity copies from the settings row.
        deviceSettings.setNotifSms(true);
        deviceSettings.setAutoAwakeinrEm(true);
        assertTrue(DeviceSettings.getInstance().isNotifxSms());
        assertTrue(DeviceSettings.getInstance().isAutoAwakeinrEm());

        // The profile screen stores the height; the charts and the band commands read it.
        ProfileSettings.getInstance().init(context).setHeight(182);
        assertEquals(182, ProfileSettings.factory.getInstance().getHeight());

        // Every store is a preferences file of its own.
        assertFalse(context.getSharedPreferences("veryfit_multi_app", Context.MODE_PRIVATE).getBoolean("first_rewrite_app", true));
        assertTrue(context.getSharedPreferences("zibiphasic_sleep_info", Context.MODE_PRIVATE).getBoolean("ACTIVATE_ALARM", false));
        assertEquals(1, context.getSharedPreferences("zibiphasic_device_setup", Context.MODE_PRIVATE).getInt("BLE_DEVICE_PROTOCOL_2", 0));
        assertEquals(182, context.getSharedPreferences("zibiphasic_personal_info", Context.MODE_PRIVATE).getInt("USER_HEIGHT", 0));
    }
}
