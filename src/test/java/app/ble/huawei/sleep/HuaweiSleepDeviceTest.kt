package app.ble.huawei.sleep

import android.os.Looper
import app.ble.BleCallbackAdapter
import app.ble.protocol.HuaweiProtocol
import app.ble.proxy.BleProxy
import app.ble.settings.AppSettings
import app.crypto.tlv.Packet
import app.sleep.cache.SleepCache
import band.HuaweiBand
import band.StandInBand
import ble.command.CommandBuilder
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pro.nap.ble.core.CoreServiceProxy
import pro.nap.ble.core.Status
import pro.nap.ble.core.TypProtocol
import pro.nap.ble.device.synchrodownload.SynchroPresenter
import pro.nap.db.RoomDB
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ThreadPoolExecutor
import pro.nap.start.PresenterService

@RunWith(RobolectricTestRunner::class)
class HuaweiSleepDeviceTest {
    private val events = CopyOnWriteArrayList<String>()
    private lateinit var band: StandInBand

    private val listener = object : BleCallbackAdapter() {
        override fun onBLEConnected() { events += "connected" }
        override fun onBLEDisConnected(address: String?) { events += "disconnected" }
        override fun onGetInfo(type: Byte) { events += "info $type" }
        override fun onSyncData(progress: Int) { events += "sync $progress" }
    }

    /** Starts the core service and connects it to a Huawei-type stand-in band giving these answers. */
    private fun connect(huawei: HuaweiBand): CoreServiceProxy {
        band = StandInBand(address = "C4:7C:8D:6A:11:25", name = "Huawei", resolver = HuaweiProtocol)
        band.responder = huawei
        Robolectric.buildService(PresenterService::class.java).create()
        BleProxy.oppoMsg = Status.DISCONNECTED
        AppSettings.getInstance().setAddress(band.address)
        AppSettings.getInstance().setProtocol(TypProtocol.Huawei)
        val core = PresenterService.proxy!!
        core.addListener(listener)
        core.service.connect(band.address, TypProtocol.Huawei)
        return core
    }

    /** Runs the main looper and the link's worker threads until the condition holds. */
    private fun until(condition: () -> Boolean): Boolean {
        repeat(2000) {
            if (condition()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
        return condition()
    }

    @After
    fun disconnect() {
        PresenterService.proxy?.service?.disconnect()
    }

    private fun commandsWritten() = band.written.map { Packet.parse(it).commandId }

    @Test
    fun handshakeAuthenticatesWithTheSharedKey() {
        val huawei = HuaweiBand()
        connect(huawei)

        assertTrue(until { "connected" in events })
        assertEquals(Status.CONNECTED, BleProxy.oppoMsg)
        assertTrue(huawei.authenticated)
        assertEquals(listOf(1, 19, 15, 14), commandsWritten())
    }

    @Test
    fun wrongChallengeMacFailsTheHandshake() {
        connect(HuaweiBand().apply { wrongMac = true })

        assertTrue(until { "disconnected" in events })
        assertFalse("connected" in events)
        assertEquals(listOf(1, 19), commandsWritten())
    }

    @Test
    fun todayTotalsReachTheStore() {
        val core = connect(HuaweiBand(steps = 8412, distance = 6130, calories = 402, heartRate = 71))
        assertTrue(until { "connected" in events })

        core.write(CommandBuilder.instance.buildCommand(7))

        assertTrue(until { "info 2" in events })
        val store = AppSettings.getInstance()
        assertEquals(listOf(8412, 6130, 402, 71), listOf(store.steps, store.distance, store.calories, store.heartRate))
    }

    @Test
    fun batteryReachesTheStore() {
        val core = connect(HuaweiBand(battery = 64))
        assertTrue(until { "connected" in events })

        core.write(CommandBuilder.instance.buildCommand(5))

        assertTrue(until { AppSettings.getInstance().batteryValue == 64 })
    }

    @Test
    fun syncStoresSamplesAndSleepSegments() {
        // Two samples in the quarter hour ending at boundary, one past it (which closes that quarter hour).
        val boundary = System.currentTimeMillis() / 1000 / 900 * 900 - 3600
        val samples = listOf(
            HuaweiBand.SampleRecord(boundary - 600, 120, 9, 300, 70),
            HuaweiBand.SampleRecord(boundary - 300, 80, 6, 200, 75),
            HuaweiBand.SampleRecord(boundary + 300, 50, 3, 100, 80))
        // Awake, then light, deep, and an end marker followed by two awake segments.
        val start = boundary - 7200
        val segments = listOf(1, 7, 6, 8, 1, 1).mapIndexed { i, type -> HuaweiBand.SegmentRecord(start + i * 1200L, 20, type) }
        // The database opens as MainActivity opens it; an earlier test's singletons are dropped first.
        RoomDB.setInstance(null)
        SleepCache.database = null
        SleepCache.setInstance(null)
        SleepCache.companion.getInstance(RuntimeEnvironment.getApplication())
        connect(HuaweiBand(samples = samples, segments = segments))
        assertTrue(until { "connected" in events })

        runBlocking { SynchroPresenter.instance.startSynchro(false) }

        assertTrue(until { "sync 100" in events })
        val writes = RoomDB.getInstance().executor as ThreadPoolExecutor
        assertTrue(until { writes.completedTaskCount == writes.taskCount })
        val sport = SleepCache.companion.activitiesAsync.single()
        assertEquals(listOf(boundary * 1000, 500L, 15L, 200L), listOf(sport.date.time, sport.stepCount.toLong(), sport.calory.toLong(), sport.distance.toLong()))
        val heartRate = SleepCache.companion.heartRatesAsync.single()
        assertEquals(listOf(boundary * 1000, 72L), listOf(heartRate.date.time, heartRate.rate.toLong()))
        val sleep = SleepCache.companion.sleepItemsAsync.map { listOf(it.date.time / 1000, it.sleepStatus.toLong(), it.sleepMinutes.toLong(), it.sleepQuality.toLong()) }
        assertEquals(listOf(
            listOf(start + 1200, 3L, 20L, 1L),
            listOf(start + 2400, 2L, 20L, 2L),
            listOf(start + 3600, 2L, 1L, 3L)), sleep)
    }
}
