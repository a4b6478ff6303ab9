/*
 * Robolectric tests for the device screen, run against bands that advertise and answer through
 * StandInBand. Each test opens DeviceScreenActivity and then starts by hand the PresenterService
 * the screen asked for. openStores resets the settings, database and cache singletons before every
 * test, and disconnect() tears the link, scan and service down afterwards. idleUntil alternates
 * main-looper time with real sleeps, so the link's background threads make progress between
 * checks. The pairing tests tap the first scanned row and wait for the dialog's success title,
 * then check the frames the band was sent and the records the cache and database received.
 */
package pro.nap.ui.ble_device

import android.text.Html
import android.Manifest
import android.app.Application
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.ble.protocol.HuaweiProtocol
import app.ble.scan.BleDevice
import app.ble.scan.BleScanner
import app.ble.settings.AppSettings
import app.settings.DeviceSettings
import app.sleep.cache.SleepCache
import band.HuaweiBand
import band.Id115Band
import band.StandInBand
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.ThreadPoolExecutor
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import pro.nap.R
import pro.nap.ble.core.Status
import pro.nap.db.RoomDB
import pro.nap.start.PresenterService
import pro.nap.ui.user_profile.UserProfileScreenActivity

@RunWith(RobolectricTestRunner::class)
class DeviceScreenActivityTest {
    /**
     * The Robolectric application, cast so shadowOf gives its application shadow for granting
     * permissions and reading started-service intents.
     */
    private val app = RuntimeEnvironment.getApplication() as Application

    @Before
    fun openStores() {
        // Granted before any screen opens, so the location permission is already held when a
        // test's screen scans.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AppSettings.getInstance().init(app)
        DeviceSettings.getInstance().openDeviceSettings(app)
        // Cleared so that a proxy left by an earlier test's service cannot satisfy the proxy!! and
        // status checks of this test.
        PresenterService.proxy = null
        // The database opens as MainActivity opens it; an earlier test's singletons are dropped first.
        RoomDB.setInstance(null)
        SleepCache.database = null
        SleepCache.setInstance(null)
        // Created again only after the three resets, for this test's application.
        SleepCache.companion.getInstance(app)
    }

    /**
     * Null until open() runs; kept so disconnect() can destroy the service that the test started.
     */
    private var service: ServiceController<PresenterService>? = null

    /**
     * The link and the scanner (one per process) end with the test, as the Bluetooth shadows do; so
     * does the service, whose ping receiver would otherwise answer the next test's screen.
     */
    @After
    fun disconnect() {
        // Uses ?. because the proxy stays null when no service published one during the test.
        PresenterService.proxy?.service?.disconnect()
        BleScanner.scanLeDevice(false)
        service?.destroy()
    }

    /** Opens the screen and runs the service it starts (Robolectric only records a service start). */
    private fun open(): ActivityController<DeviceScreenActivity> {
        // setup() runs create, start, postCreate and resume and makes the screen visible; by then
        // the screen has asked for PresenterService, as the next two lines check.
        val controller = Robolectric.buildActivity(DeviceScreenActivity::class.java).setup()
        // nextStartedService removes the oldest recorded start, so each open() reads it exactly
        // once.
        val started = shadowOf(app).nextStartedService
        assertEquals(PresenterService::class.java.name, started.component!!.className)
        // Built from the screen's own intent, so the service sees the same extras; startCommand(0,
        // 1) passes no flags and start id 1.
        service = Robolectric.buildService(PresenterService::class.java, started).create().startCommand(0, 1)
        return controller
    }

    /** Runs the main looper 20 ms at a time (each answer of the band arrives whole), giving the link's threads time between. */
    private fun idleUntil(done: () -> Boolean) {
        // A 60 s real-time cap; on timeout the loop just returns, and the caller's next assertion
        // reports the failure.
        val deadline = System.currentTimeMillis() + 60000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // A real sleep, because idleFor only advances the paused main looper's clock and gives
            // no time to the background threads.
            Thread.sleep(10)
        }
    }

    @Test
    fun turnsBluetoothOnAndListsOnlyTheBandsWithASupportedName() {
        // Advertises with the default address and name, which the list below is expected to show
        // as ID115.
        StandInBand().startAdvertising()
        StandInBand("AA:BB:CC:DD:EE:01", "Speaker").startAdvertising()
        // Bluetooth starts off, so the first assertion shows that opening the screen turned the
        // adapter on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val found = open().get().findViewById<ListView>(R.id.list_device)

        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled)
        idleUntil { found.adapter.count > 0 }
        // Half a second more after the first row arrives, so a late Speaker result would also have
        // been listed before the names are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf("ID115"), (0 until found.adapter.count).map { (found.adapter.getItem(it) as BleDevice).name })
    }

    /**
     * Epoch milliseconds for hour:minute:00.000 local time, daysBack days before today; at(1, 10,
     * 0) is yesterday at 10:00.
     */
    private fun at(daysBack: Int, hour: Int, minute: Int) = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, -daysBack)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** Taps the first band the scan lists and waits for the pairing dialog to report success. */
    private fun pairFirstFound(activity: DeviceScreenActivity): Dialog {
        val found = activity.findViewById<ListView>(R.id.list_device)
        idleUntil { found.adapter.count > 0 }
        // getView builds a fresh row bound to item 0, and clicking its layout_root runs that row's
        // listener.
        found.adapter.getView(0, null, found).findViewById<View>(R.id.layout_root).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val title = dialog.findViewById<TextView>(R.id.txt_title)
        // The title becomes device_ok once pairing succeeds; the assertion after the wait fails if
        // the 60 s cap ran out first.
        idleUntil { title.text == activity.getString(R.string.device_ok) }
        assertEquals(activity.getString(R.string.device_ok), title.text)
        return dialog
    }

    private fun waitForTheDatabase() {
        // Assumes RoomDB's executor is a ThreadPoolExecutor; all submitted tasks are done when the
        // completed count reaches the task count.
        val pool = RoomDB.getInstance().executor as ThreadPoolExecutor
        idleUntil { pool.completedTaskCount == pool.taskCount }
    }

    @Test
    fun pairsTheTappedBandSendsItTheTimeAndProfileSyncsItKeepsItAndReconnectsItFromMyBands() {
        // The profile screen saves its profile when left: male, 25 years, 175 cm, 65 kg.
        Robolectric.buildActivity(UserProfileScreenActivity::class.java).setup().pause()
        // Two activity records yesterday at 10:00 and 10:45; their fields are later compared, in
        // this order, with each cached event's time, mode, steps, active time, calories and
        // distance.
        val activity = listOf(Id115Band.ActivityRecord(at(1, 10, 0), 1, 1200, 15, 48000, 905),
            Id115Band.ActivityRecord(at(1, 10, 45), 2, 301, 3, 15000, 2100))
        val sleep = listOf(Id115Band.SleepRecord(at(2, 23, 0), 1, 30), Id115Band.SleepRecord(at(2, 23, 30), 2, 90),
            Id115Band.SleepRecord(at(1, 1, 0), 3, 60))
        val heartRates = listOf(Id115Band.HeartRateRecord(at(1, 12, 0), 61), Id115Band.HeartRateRecord(at(1, 12, 5), 72),
            Id115Band.HeartRateRecord(at(1, 12, 20), 65))
        val answers = Id115Band(activity, sleep, heartRates)
        // One-shot flags: each altered reply goes only to the first matching request, so the app's
        // repeat gets the normal answers.
        var firstActivityRun = true
        var firstSleepRequest = true
        val band = StandInBand()
        band.responder = StandInBand.Responder { _, characteristic, frame ->
            val replies = answers.answer(band, characteristic, frame)
            when {
                // the first activity run loses its first data page: the app asks for it again
                frame[1] == 3.toByte() && frame[2] == 1.toByte() && firstActivityRun ->
                    replies.filterNot { it.value[2] == 3.toByte() }.also { firstActivityRun = false }
                // a reply for another stage: the app sends its request again
                frame[1] == 4.toByte() && frame[2] == 1.toByte() && firstSleepRequest ->
                    listOf(StandInBand.Reply(band.resolver.syncNotifyUuid, ByteArray(20).also { it[0] = 8; it[1] = 3; it[2] = 2 }))
                        .also { firstSleepRequest = false }
                else -> replies
            }
        }
        band.startAdvertising()
        val controller = open()
        val screen = controller.get()
        val dialog = pairFirstFound(screen)
        // Read after pairing; the !! fails the test if no proxy was published.
        val proxy = PresenterService.proxy!!
        assertEquals(Status.CONNECTED, proxy.status)

        // The band gets the time and the saved profile, and its records reach the database.
        val cache = SleepCache.companion
        // The wait ends when all three heart rates are cached; the database pool is then drained
        // before the other records are compared.
        idleUntil { cache.heartRatesAsync.size == heartRates.size }
        waitForTheDatabase()
        val now = Calendar.getInstance()
        // single() also checks that the time frame was written exactly once. For a year Y the
        // expected bytes are Y and 0xFF, Y shr 8, MONTH + 1 (Calendar months count from 0) and
        // DAY_OF_MONTH.
        val time = band.written.single { it[0] == 3.toByte() && it[1] == 1.toByte() }
        assertEquals(listOf(now.get(Calendar.YEAR) and 0xFF, now.get(Calendar.YEAR) shr 8, now.get(Calendar.MONTH) + 1,
            now.get(Calendar.DAY_OF_MONTH)), time.slice(2..5).map { it.toInt() and 0xFF })
        // height, weight in hundredths, sex (male is code 1), birth year, all little-endian
        val year = now.get(Calendar.YEAR) - 25
        // Weight 65 kg is 6500 hundredths, 0x1964, sent as 0x64 then 0x19; copyOf(10) compares
        // only the first ten bytes.
        assertArrayEquals(byteArrayOf(3, 16, 175.toByte(), 0x64, 0x19, 1, year.toByte(), (year shr 8).toByte(), 0, 0),
            band.written.single { it[0] == 3.toByte() && it[1] == 16.toByte() }.copyOf(10))
        // The first four bytes of each written frame, as ints, used to count repeated requests.
        val requests = band.written.map { it.take(4).map(Byte::toInt) }
        // One request begins 8, 3, 3, 3, and the sleep request 8, 4, 1, 0 goes out twice: first
        // normally, then again after the wrong-stage reply.
        assertEquals(1, requests.count { it == listOf(8, 3, 3, 3) })
        assertEquals(2, requests.count { it == listOf(8, 4, 1, 0) })
        // Both sides are put in time order, so the cache's own order does not matter.
        assertEquals(activity.map { listOf(it.time, it.mode, it.steps, it.activeMinutes, it.calories, it.distance) },
            SleepCache.getSleepEvents().sortedBy { it.date.time }.map { listOf(it.date.time, it.mode, it.stepCount, it.activeTime, it.calory, it.distance) })
        assertEquals(sleep.map { listOf(it.start, it.status, it.minutes) },
            cache.sleepItemsAsync.sortedBy { it.date.time }.map { listOf(it.date.time, it.sleepStatus, it.sleepMinutes) })
        // 30 + 90 + 60 = 180 minutes, all counted in one sleep day.
        assertEquals(180, cache.sleepDaysAsync.single().totalSleepMinutes)
        assertEquals(heartRates.map { it.time to it.bpm }, cache.heartRatesAsync.sortedBy { it.date.time }.map { it.date.time to it.rate })

        // Added among my bands, which leaving the screen stores.
        dialog.findViewById<View>(R.id.but_add).performClick()
        // Pausing stores the added band, and its address is then the first saved device address.
        controller.pause()
        assertEquals(band.address, DeviceSettings.getInstance().bleDeviceAddress1)

        // Once the link is down, a tap on the saved band connects it again.
        proxy.service.disconnect()
        // Resuming only after the status reports disconnected makes the tap below start a fresh
        // connection.
        idleUntil { proxy.status.isDisconnected }
        controller.resume()
        val mine = screen.findViewById<ListView>(R.id.list_device_my)
        // A fresh row for the first saved band, tapped as the scan row is in pairFirstFound.
        mine.adapter.getView(0, null, mine).findViewById<View>(R.id.layout_root).performClick()
        idleUntil { proxy.status.isConnected }
        assertEquals(Status.CONNECTED, proxy.status)
        // After reconnecting, AppSettings also holds the band's address.
        assertEquals(band.address, AppSettings.getInstance().address)
    }

    @Test
    fun pairingAHuaweiBandSyncsItsSamplesAndSleepSegments() {
        // Two samples in the quarter hour ending at boundary, one past it in the last quarter hour.
        val boundary = System.currentTimeMillis() / 1000 / 900 * 900 - 3600
        val samples = listOf(
            HuaweiBand.SampleRecord(boundary - 600, 120, 9, 300, 70),
            HuaweiBand.SampleRecord(boundary - 300, 80, 6, 200, 75),
            HuaweiBand.SampleRecord(boundary + 300, 50, 3, 100, 80))
        // Awake, then light, deep, and an end marker followed by two awake segments.
        val start = boundary - 7200
        // Six segments of 20 minutes each, 1200 s apart, from two hours before boundary.
        val segments = listOf(1, 7, 6, 8, 1, 1).mapIndexed { i, type -> HuaweiBand.SegmentRecord(start + i * 1200L, 20, type) }
        StandInBand("C4:7C:8D:6A:11:25", "Huawei", HuaweiProtocol).apply {
            responder = HuaweiBand(battery = 35, samples = samples, segments = segments)
            startAdvertising()
        }
        pairFirstFound(open().get())

        val cache = SleepCache.companion
        idleUntil { cache.sleepItemsAsync.isNotEmpty() }
        waitForTheDatabase()
        // The battery level passed to HuaweiBand is stored as the app's battery value.
        assertEquals(35, AppSettings.getInstance().batteryValue)
        // Each quarter hour is stamped at its end. At boundary, stepCount 500 = 300 + 200, calory
        // 15 = 9 + 6 and distance 200 = 120 + 80 from the first two samples; the third sample
        // alone fills boundary + 900.
        val sport = cache.activitiesAsync.map { listOf(it.date.time, it.stepCount.toLong(), it.calory.toLong(), it.distance.toLong()) }
        assertEquals(listOf(listOf(boundary * 1000, 500L, 15L, 200L), listOf((boundary + 900) * 1000, 100L, 3L, 50L)), sport)
        // Per quarter hour: (70 + 75) / 2 = 72 with the fraction dropped, then 80 alone.
        val heartRate = cache.heartRatesAsync.map { listOf(it.date.time, it.rate.toLong()) }
        assertEquals(listOf(listOf(boundary * 1000, 72L), listOf((boundary + 900) * 1000, 80L)), heartRate)
        // The leading awake segment and the two after the end marker give no items. The light
        // segment is expected as status 3 and the deep one as status 2, and the end marker as a
        // one-minute item; sleepBeginningEnd runs 1, 2, 3.
        val sleep = cache.sleepItemsAsync.map { listOf(it.date.time / 1000, it.sleepStatus.toLong(), it.sleepMinutes.toLong(), it.sleepBeginningEnd.toLong()) }
        assertEquals(listOf(
            listOf(start + 1200, 3L, 20L, 1L),
            listOf(start + 2400, 2L, 20L, 2L),
            listOf(start + 3600, 2L, 1L, 3L)), sleep)
    }

    @Test
    fun theTitleOpensTheDeviceHelpWhichItsCancelCloses() {
        // Clicking the screen's title starts the help activity, which is then built from the
        // recorded intent.
        open().get().findViewById<View>(R.id.name).performClick()
        val help = Robolectric.buildActivity(InfoDevicesActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Html.fromHtml with flags 0 turns the string's markup into plain text, so the comparison
        // is with the text the help screen displays.
        assertEquals(Html.fromHtml(help.getString(R.string.info_busytime_help_1), 0).toString(),
            help.findViewById<TextView>(R.id.busytime_help_txt_1).text.toString())
        help.findViewById<View>(R.id.cancel_info).performClick()
        assertTrue(help.isFinishing)
    }
}
