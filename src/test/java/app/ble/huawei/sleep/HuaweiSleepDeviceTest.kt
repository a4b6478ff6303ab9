/*
 * Robolectric tests of the link to a Huawei-type band: each test starts PresenterService and
 * connects it through its binder handle to a StandInBand that answers as a HuaweiBand. The
 * listener's callbacks are recorded as strings in events, and each test polls with until before it
 * checks the band, the frames the band received or the values in AppSettings.
 */
package app.ble.huawei.sleep

import android.os.Looper
import app.ble.BleCallbackAdapter
import app.ble.protocol.HuaweiProtocol
import app.ble.proxy.BleProxy
import app.ble.settings.AppSettings
import app.crypto.tlv.Packet
import band.HuaweiBand
import band.StandInBand
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pro.nap.ble.core.CoreServiceProxy
import pro.nap.ble.core.Status
import pro.nap.ble.core.TypProtocol
import java.util.concurrent.CopyOnWriteArrayList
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
        // oppoMsg is static and would keep the previous test's value, so each test starts it at
        // DISCONNECTED; the handshake test later reads CONNECTED from it.
        BleProxy.oppoMsg = Status.DISCONNECTED
        AppSettings.getInstance().setAddress(band.address)
        AppSettings.getInstance().setProtocol(TypProtocol.Huawei)
        // The service's onCreate sets proxy, so it is non-null once create() has run.
        val core = PresenterService.proxy!!
        core.addListener(listener)
        core.service.connect(band.address, TypProtocol.Huawei)
        return core
    }

    /** Runs the main looper and the link's worker threads until the condition holds. */
    private fun until(condition: () -> Boolean): Boolean {
        // At most 2000 rounds, which is 20 s of looper time and at least 4 s of real sleep; it
        // returns false if the condition still fails, and the callers' assertTrue reports that.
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
        // Only the first four frames are compared: after connecting, the service writes its own
        // requests and starts a sync, and those frames follow the handshake.
        assertEquals(listOf(1, 19, 15, 14), commandsWritten().take(4))
    }

    @Test
    fun wrongChallengeMacFailsTheHandshake() {
        connect(HuaweiBand().apply { wrongMac = true })

        assertTrue(until { "disconnected" in events })
        assertFalse("connected" in events)
        // A failed handshake stops after the second frame, so no other frame reaches the band.
        assertEquals(listOf(1, 19), commandsWritten())
    }

    @Test
    fun todayTotalsReachTheStoreOnConnecting() {
        connect(HuaweiBand(steps = 8412, distance = 6130, calories = 402, heartRate = 71))

        assertTrue(until { "info 2" in events })
        val store = AppSettings.getInstance()
        assertEquals(listOf(8412, 6130, 402, 71), listOf(store.steps, store.distance, store.calories, store.heartRate))
    }

    @Test
    fun aSyncWithSleepSegmentsButNoSampleRecordsEnds() {
        val now = System.currentTimeMillis() / 1000
        // Segment start times are epoch seconds, one hour and 40 minutes before now.
        connect(HuaweiBand(segments = listOf(HuaweiBand.SegmentRecord(now - 3600, 20, 1), HuaweiBand.SegmentRecord(now - 2400, 20, 7))))

        assertTrue(until { "sync 100" in events })
    }
}
