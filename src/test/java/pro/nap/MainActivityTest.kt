/*
 * Launches MainActivity on a fresh database holding a saved DeviceConfig. It checks that the first
 * run copies the config's values into DeviceSettings, leaves AppSettings' first-rewrite flag
 * false, starts PresenterService, and opens StartScreenActivity as a new, cleared task. A second
 * launch is then expected to leave a value changed since then untouched, so the copy happens only
 * once.
 */
package pro.nap

import android.content.Intent
import android.provider.MediaStore
import app.health.data.DeviceConfig
import app.settings.AppSettings
import app.settings.DeviceSettings
import app.sleep.cache.SleepCache
import launcher.Ringtones
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pro.nap.db.RoomDB
import pro.nap.start.PresenterService
import pro.nap.start.StartScreenActivity

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun firstRunCopiesTheStoredConfigOnceStartsTheServiceAndOpensTheStartScreen() {
        // Clears the database and cache singletons so that they open anew on this test's
        // application.
        RoomDB.setInstance(null)
        SleepCache.database = null
        SleepCache.setInstance(null)
        // Registers Ringtones as the media provider, so that ringtone ids 1 and 0 resolve to the
        // titles Bell and Alarm checked below.
        Robolectric.setupContentProvider(Ringtones::class.java, MediaStore.AUTHORITY)
        // The config an earlier version stored: 25 min before at 60 %, ringtones 1 and 0, alarms off.
        SleepCache.getInstance(app)
        val stored = DeviceConfig().apply { timeAlarmBefore = 25; volumeRingtoneBefore = 60; idRingtoneBefore = 1; idRingtoneAfter = 0; allAlarmActivate = false }
        // The save runs on the database's executor, and get blocks until it is done, so the
        // activity finds the stored row.
        RoomDB.getInstance().executor.submit { RoomDB.getInstance().stateDao().saveState(stored) }.get()

        Robolectric.buildActivity(MainActivity::class.java).setup()

        val settings = DeviceSettings.getInstance()
        assertEquals(25, settings.timeAlarmBefore)
        assertEquals(60, settings.volumeRingtoneBefore)
        assertEquals("Bell", settings.txtRingtoneBefore)
        assertEquals("Alarm", settings.txtRingtoneAfter)
        assertFalse(settings.isAllAlarmActivate)
        assertFalse(AppSettings.getInstance().isFirstRewriteApp)
        assertEquals(PresenterService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val start = shadowOf(app).nextStartedActivity
        assertEquals(StartScreenActivity::class.java.name, start.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, start.flags)

        // Later launches keep what the user set since.
        settings.timeAlarmBefore = 15
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(15, settings.timeAlarmBefore)
    }
}
