package pro.nap.start

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.RelativeLayout
import android.widget.TabHost
import android.widget.TextView
import app.alarm.AlarmTime
import app.ble.settings.AppSettings as BlePreferences
import app.cycle.ScheduleRegistry
import app.dial.AlarmType
import app.dramelin.fragment.SaveLoadFragment
import app.health.data.SleepItem
import app.settings.DeviceSettings
import app.settings.SleepSettings
import app.settings2.AppSettings
import app.sleep.cache.SleepCache
import band.Id115Band
import band.StandInBand
import ble.command.CommandBuilder
import java.time.Duration
import launcher.Ringtones
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pro.nap.R
import pro.nap.chart.CaloriesScreenCharActivity
import pro.nap.chart.HeartRateScreenCharActivity
import pro.nap.chart.SleepScreenCharActivity
import pro.nap.chart.StepScreenCharActivity
import pro.nap.alarm.ui.AllAlarmOffOn
import pro.nap.db.RoomDB
import pro.nap.start.ui.DownRotateButton
import pro.nap.start.ui.GridViewSquare
import pro.nap.ui.ble_device.DeviceScreenActivity
import pro.nap.ui.book.BookScreenActivity
import pro.nap.ui.dramelin_setup.SleepScreenActivity
import pro.nap.ui.setting_ii.SettingScreenActivity
import pro.nap.ui.user_profile.UserProfileScreenActivity
import pro.nap.util.view.BatteryBleValueView
import pro.nap.util.view.BluetoothOnOffView

@RunWith(RobolectricTestRunner::class)
class StartScreenActivityTest {
    /**
     * The Robolectric application, whose shadow collects started activities and services and which
     * provides the alarm manager.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Resets the database and cache singletons and opens them again, so each test starts from
     * empty stores. The ringtone provider, location permission and three settings stores are also
     * set up before any screen is built.
     */
    @Before
    fun openTheStoresAsMainActivityDoes() {
        RoomDB.setInstance(null)
        SleepCache.database = null
        SleepCache.setInstance(null)
        SleepCache.getInstance(app)
        // Registers Ringtones under the MediaStore authority, so queries to that authority reach
        // this provider.
        Robolectric.setupContentProvider(Ringtones::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        DeviceSettings.getInstance().openDeviceSettings(app)
        SleepSettings.getInstance().openSleepSettings(app)
        BlePreferences.getInstance().init(app)
        // Clears the static proxy a previous test's PresenterService may have left behind.
        PresenterService.proxy = null
    }

    /**
     * Advances the main looper 50 ms at a time and sleeps 5 ms so other threads can run, until
     * done holds or 30 s of wall time pass. On timeout it returns quietly, and the assertions
     * after it report the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /** Opens the start screen and runs the service it (or MainActivity before it) starts. */
    private fun open(): StartScreenActivity {
        // Robolectric does not run a service that an activity starts, so open() creates and starts
        // PresenterService itself.
        val screen = Robolectric.buildActivity(StartScreenActivity::class.java).setup().get()
        Robolectric.buildService(PresenterService::class.java).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return screen
    }

    /**
     * Collects the non-empty texts of every TextView under a view, depth first in child order, so
     * a tile's label, value and unit read as one list.
     */
    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString()).filter { it.isNotEmpty() }
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    @Test
    fun dashboardShowsTheDaysValuesOpensTheChartsRearmsTheAlarmAndSwitchesTheMonitor() {
        // Last night as the band sync stores it: 150 minutes; the current cycle with its alarms.
        val start = System.currentTimeMillis() - 8 * 3600000L
        // 100 min of stage 2, then 6,000,000 ms (100 min) later 50 min of stage 3: 150 min in all,
        // shown as 2 h 30 min.
        SleepCache.companion.insertSessionsAsync(listOf(SleepItem(start, 2, 100, 0), SleepItem(start + 6000000L, 3, 50, 0)))
        // The registry's cycle is changed in place before setCycle, so the alarm computed below
        // from the same object sees the same values.
        val cycle = ScheduleRegistry.instance.findSchedule("Biphasic")
        cycle.startCorrUser = intArrayOf(264, 156)
        cycle.durationCorrUser = intArrayOf(72, 4)
        cycle.alarmTypesBefore.fill(AlarmType.Bell)
        AppSettings.INSTANCE.setCycle(cycle)
        SleepSettings.getInstance().setFirstTime(false)
        // The paired band, whose totals are 4321 steps, 210 kcal and 64 bpm.
        val band = StandInBand().apply { responder = Id115Band().apply { totals(4321, 210, 3100, 64) } }
        DeviceSettings.getInstance().setBleDeviceAddress1(band.address)

        val screen = Robolectric.buildActivity(StartScreenActivity::class.java).setup().get()
        // The screen's own repaint on resume shows "--" until the band reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Unlike open(), this starts the service from the intent the screen itself sent.
        val started = shadowOf(app).nextStartedService
        Robolectric.buildService(PresenterService::class.java, started).create().startCommand(0, 1)
        // Steps and bpm come only from the band, so the test waits for both before checking any
        // tile.
        idleUntil {
            texts(screen.findViewById(R.id.button_step)).contains("4321") &&
                texts(screen.findViewById(R.id.button_heart_rate)).contains("64")
        }

        // The sleep tile comes from the stored items, not from the band.
        assertEquals(listOf("Sleep", "2", "h", "30", "min"), texts(screen.findViewById(R.id.button_sleep)))
        assertEquals(listOf("Heart rate", "64", "bpm"), texts(screen.findViewById(R.id.button_heart_rate)))
        assertEquals(listOf("Steps", "4321"), texts(screen.findViewById(R.id.button_step)))
        // The step and calorie tiles have no unit text, so their lists hold two entries.
        assertEquals(listOf("Calories", "210"), texts(screen.findViewById(R.id.button_calorie)))
        val alarm = screen.findViewById<RelativeLayout>(R.id.alarm_on_of).getChildAt(0)
        assertTrue(alarm is AllAlarmOffOn && alarm.visibility == View.VISIBLE)
        val link = screen.findViewById<RelativeLayout>(R.id.ble_state).getChildAt(0) as BluetoothOnOffView
        assertEquals(View.VISIBLE, link.getChildAt(2).visibility)
        assertTrue(screen.findViewById<RelativeLayout>(R.id.battery_state).getChildAt(0) is BatteryBleValueView)
        // The tiles open their charts, the dial the setup's config page.
        val grid = screen.findViewById<GridViewSquare>(R.id.space_down_button)
        val charts = listOf(SleepScreenCharActivity::class.java, HeartRateScreenCharActivity::class.java,
            StepScreenCharActivity::class.java, CaloriesScreenCharActivity::class.java)
        // nextStartedActivity consumes each intent, so every click is checked against only the
        // start it caused.
        charts.forEachIndexed { position, type ->
            grid.performItemClick(grid.getChildAt(position), position, 0L)
            assertEquals(type.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
        screen.findViewById<View>(R.id.panel_clock_start).performClick()
        assertEquals(SleepScreenActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // currentPage is a static that the dial click has already set when the intent is read.
        assertEquals(2, SleepScreenActivity.currentPage)
        // Compared in whole minutes. idleUntil waits because the schedule may be set only after
        // several looper turns.
        val next = AlarmTime(app, cycle).computeNextAlarm()!!.timeInMillis / 60000
        val manager = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        idleUntil { manager.peekNextScheduledAlarm()?.triggerAtTime?.div(60000) == next }
        assertEquals(next, manager.peekNextScheduledAlarm()!!.triggerAtTime / 60000)

        // The monitor menu: the round button opens it, start and stop switch the monitor and the
        // band gets its on (11) and off (12) commands.
        val monitor = screen.findViewById<DownRotateButton>(R.id.monitor_heart_butt)
        // Start, then stop: each pass reopens the menu and waits 1 s for it to show before
        // touching it.
        for ((button, on) in listOf(R.id.monitor_start_butt to true, R.id.monitor_stop_butt to false)) {
            monitor.findViewById<View>(R.id.monitor_bottom_butt).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val target = monitor.findViewById<View>(button)
            val time = SystemClock.uptimeMillis()
            // The touch goes to add_layout inside the button view, at a point computed from the
            // target's position. The check right after shows that ACTION_DOWN alone switches the
            // monitor.
            monitor.findViewById<View>(R.id.add_layout).dispatchTouchEvent(MotionEvent.obtain(time, time,
                MotionEvent.ACTION_DOWN, target.x + target.width / 2, target.y - target.height / 2, 0))
            assertEquals(on, SleepSettings.getInstance().isSwitchMonitor)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // Keeps only the packets written to the band whose first two bytes are 3 and 37, which the
        // commands built from 11 and 12 must also start with for the final check to pass.
        fun modes() = band.written.filter { it[0] == 3.toByte() && it[1] == 37.toByte() }.map { it.toList() }
        // The writes reach the band later, so the test waits for both. Their order must be on,
        // then off.
        idleUntil { modes().size == 2 }
        assertEquals(listOf(11, 12).map { CommandBuilder.instance.buildCommand(it).toList() }, modes())
    }

    @Test
    fun theMonitorMenuReopenedRightAfterClosingStillStartsTheMonitor() {
        // Starting with the monitor off means only the start touch below can turn it on.
        SleepSettings.getInstance().setSwitchMonitor(false)
        val monitor = open().findViewById<DownRotateButton>(R.id.monitor_heart_butt)
        val round = monitor.findViewById<View>(R.id.monitor_bottom_butt)
        round.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Closed and opened again at once, before the close has played.
        round.performClick()
        round.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val target = monitor.findViewById<View>(R.id.monitor_start_butt)
        // After the quick close and reopen, the start button must be visible and must still answer
        // the touch.
        assertEquals(View.VISIBLE, target.visibility)
        val time = SystemClock.uptimeMillis()
        monitor.findViewById<View>(R.id.add_layout).dispatchTouchEvent(MotionEvent.obtain(time, time,
            MotionEvent.ACTION_DOWN, target.x + target.width / 2, target.y - target.height / 2, 0))
        assertTrue(SleepSettings.getInstance().isSwitchMonitor)
    }

    @Test
    fun eachDrawerItemOpensItsScreen() {
        val screen = open()
        val list = screen.findViewById<ExpandableListView>(R.id.expandable_list)
        // Turns a group index into its flat list position, clicks it and returns the class of the
        // activity the click started, consuming that intent.
        fun clickGroup(group: Int): String {
            val position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group))
            list.performItemClick(null, position, group.toLong())
            return shadowOf(app).nextStartedActivity.component!!.className
        }
        // Before the first setup the sleep group opens the setup on its first page.
        SleepScreenActivity.currentPage = 3
        assertEquals(SleepScreenActivity::class.java.name, clickGroup(0))
        assertEquals(0, SleepScreenActivity.currentPage)
        val screens = listOf(UserProfileScreenActivity::class.java, DeviceScreenActivity::class.java,
            SettingScreenActivity::class.java, BookScreenActivity::class.java, InfoStartActivity::class.java)
        // Groups 1 to 5 open the profile, device, settings, book and help screens, in that order.
        screens.forEachIndexed { index, type -> assertEquals(type.name, clickGroup(index + 1)) }

        // Afterwards it unfolds: busy time, patterns, config, load pattern, each on its page.
        SleepSettings.getInstance().setFirstTime(false)
        // Clicking group 0 now expands it, which gives its children the flat positions used below.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0L)
        for (child in 0..3) {
            val position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child))
            list.performItemClick(null, position, child.toLong())
            assertEquals(SleepScreenActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertEquals(child, SleepScreenActivity.currentPage)
            // Only child 3, the load pattern, hides the save button.
            assertEquals(child == 3, SaveLoadFragment.saveButtonHidden)
        }
    }

    @Test
    fun helpShowsTheIntroductionAndItsExitTabReturnsToTheStartScreen() {
        val screen = open()
        val list = screen.findViewById<ExpandableListView>(R.id.expandable_list)
        // Group 5 is help. Its intent is taken from the shadow to build InfoStartActivity, since
        // Robolectric does not launch started activities.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(5)), 5L)
        val help = Robolectric.buildActivity(InfoStartActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        assertFalse(help.supportActionBar!!.isShowing)
        assertEquals("Tab_Introduction", help.findViewById<TabHost>(R.id.start_tabhost).currentTabTag)
        assertTrue(help.findViewById<TextView>(R.id.start_tab3_txt).text.startsWith("Polyphasic sleep"))
        // The view shows the help string without its markup, so the expected text is the resource
        // with every tag stripped.
        assertEquals(help.getString(R.string.info_start_help_1).replace(Regex("<[^>]*>"), ""),
            help.findViewById<TextView>(R.id.start_help_txt_1).text.toString())
        // Selecting tab 0, the exit tab, starts the start screen again.
        help.findViewById<TabHost>(R.id.start_tabhost).currentTab = 0
        assertEquals(StartScreenActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
