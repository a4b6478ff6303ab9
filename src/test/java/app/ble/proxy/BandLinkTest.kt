/*
 * Robolectric tests of the ID115 link as the screens drive it through the core service's binder
 * handle: the service is created and started before each test, and a listener records connect,
 * disconnect, timeout and bind callbacks in events. Tests move the main looper's clock by hand to
 * reach the link's timers, and they use a StandInBand to drop the link, refuse connections or
 * answer a bind.
 */
package app.ble.proxy

import android.os.Looper
import app.ble.BleCallbackAdapter
import app.ble.protocol.CommandProtocol
import app.ble.settings.AppSettings
import band.StandInBand
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pro.nap.ble.core.CoreServiceProxy
import pro.nap.ble.core.Status
import pro.nap.ble.core.TypProtocol
import pro.nap.start.PresenterService

@RunWith(RobolectricTestRunner::class)
class BandLinkTest {
    private val events = CopyOnWriteArrayList<String>()
    private lateinit var proxy: CoreServiceProxy

    @Before
    fun startService() {
        Robolectric.buildService(PresenterService::class.java).create().startCommand(0, 1)
        // oppoMsg is static and would otherwise keep the previous test's state.
        BleProxy.oppoMsg = Status.DISCONNECTED
        proxy = PresenterService.proxy!!
        proxy.addListener(object : BleCallbackAdapter() {
            override fun onBLEConnected() {
                events.add("connected")
            }

            override fun onBLEDisConnected(address: String) {
                events.add("disconnected $address")
            }

            override fun onBLEConnectTimeOut() {
                events.add("timeout")
            }

            override fun onBindUnbind(value: Byte) {
                events.add("bind $value")
            }
        })
    }

    private fun connect(band: StandInBand) {
        // The device screen stores the chosen band, then asks the service to connect.
        AppSettings.getInstance().address = band.address
        proxy.service.connect(band.address, TypProtocol.ID115)
    }

    /**
     * Polls for at most 10 s of real time and moves the looper 50 ms a round; it returns either
     * way, so the assertions after it decide the test.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    @Test
    fun connectReachesConnectedAndADropIsReportedThenReconnected() {
        val band = StandInBand()
        connect(band)
        idleUntil { proxy.status.isConnected }
        assertEquals(listOf("connected"), events)
        assertEquals(Status.CONNECTED, AppSettings.BlePreferences.getStatus())

        band.dropLink()
        // A drop adds two events: the disconnect, then the reconnect.
        idleUntil { events.size == 3 }
        assertEquals(listOf("connected", "disconnected ${band.address}", "connected"), events)
        assertTrue(proxy.status.isConnected)
    }

    @Test
    fun aBandOutOfReachEndsInAConnectTimeoutAndReconnectsWhenBack() {
        val band = StandInBand().apply { acceptConnections = false }
        connect(band)
        // Only the looper clock moves here: the connect timeout falls between 14 and 16 s after
        // the attempt starts, so the link is still CONNECTING at 14 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14))
        assertEquals(Status.CONNECTING, proxy.status)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("timeout", events.first())

        // Still out of reach 30 s in, then back: a later attempt connects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14))
        band.acceptConnections = true
        idleUntil { proxy.status.isConnected }
        assertEquals("connected", events.last())
    }

    @Test
    fun aDisconnectWhileConnectingEndsTheAttempt() {
        val band = StandInBand().apply { acceptConnections = false }
        connect(band)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        proxy.service.disconnect()

        // No connect timeout is reported and no new attempt starts once the user has disconnected.
        band.acceptConnections = true
        // Twenty more seconds bring the clock to 25 s in all, past the point where the previous
        // test saw its timeout; the disconnect is still the only event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertEquals(listOf("disconnected ${band.address}"), events)
        assertEquals(Status.DISCONNECTED, proxy.status)
    }

    @Test
    fun aBindResultClosesTheLink() {
        // The band confirms a bind command [4, 2, ...] with state 0, which the control session
        // reads as bind result 20.
        val band = StandInBand()
        // Answers only frames whose first byte is 4, with a 20-byte frame on the control notify
        // characteristic that echoes the second byte and is zero after it.
        band.responder = StandInBand.Responder { _, _, frame ->
            if (frame[0] != 4.toByte()) emptyList()
            else listOf(StandInBand.Reply(CommandProtocol.controlNotifyUuid, ByteArray(20).also { it[0] = 4; it[1] = frame[1] }))
        }
        connect(band)
        // After what the link sends on connecting, which ends with the sync's start [8, 1].
        idleUntil { band.written.any { it[0] == 8.toByte() && it[1] == 1.toByte() } }
        // The Boolean that write returns, whether the link is connected, is not checked; the
        // events show the outcome.
        proxy.write(ByteArray(20).also { it[0] = 4; it[1] = 2 })
        idleUntil { events.size == 3 }
        // The disconnect follows the bind result with no reconnect, unlike the drop in the first
        // test, and the status stays DISCONNECTED.
        assertEquals(listOf("connected", "bind 20", "disconnected ${band.address}"), events)
        assertEquals(Status.DISCONNECTED, proxy.status)
    }
}
