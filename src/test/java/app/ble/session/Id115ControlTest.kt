package app.ble.session

import android.os.Looper
import app.ble.BleCallbackAdapter
import app.ble.settings.AppSettings
import app.profile.ProfileSettings
import band.Id115Band
import band.StandInBand
import ble.command.CommandBuilder
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pro.nap.ble.core.Status
import pro.nap.ble.core.TypProtocol
import pro.nap.start.PresenterService

@RunWith(RobolectricTestRunner::class)
class Id115ControlTest {

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    @Test
    fun commandsReachTheBandAndItsAnswersComeBack() {
        ProfileSettings.factory.instance.init(RuntimeEnvironment.getApplication()).apply {
            height = 180
            weight = 72
            sex = 1
            birthdayYear = 1990
        }
        Robolectric.buildService(PresenterService::class.java).create()
        val proxy = PresenterService.proxy!!
        val answers = Id115Band().apply { info[0xA0] = byteArrayOf(0x10, 0x27, 0, 0, 0x2C, 1, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 81, 0) }
        val band = StandInBand().apply { responder = answers }
        val settings = CopyOnWriteArrayList<Pair<Int, Boolean>>()
        val info = CopyOnWriteArrayList<Int>()
        val other = CopyOnWriteArrayList<ByteArray>()
        proxy.addListener(object : BleCallbackAdapter() {
            override fun onSettingsSuccess(key: Byte, isError: Boolean) {
                settings.add(key.toInt() to isError)
            }

            override fun onGetInfo(value: Byte) {
                info.add(value.toInt())
            }

            override fun onOtherDataReceive(value: ByteArray) {
                other.add(value)
            }
        })
        try {
            proxy.service.connect(band.address, TypProtocol.ID115)
            waitFor { proxy.status == Status.CONNECTED }

            // set time, user profile, mode 3, one after the other as each answer comes back
            for ((count, id) in listOf(8, 33, 11).withIndex()) {
                proxy.write(CommandBuilder.instance.buildCommand(id))
                waitFor { settings.size == count + 1 }
            }
            assertEquals(listOf(1 to true, 16 to true, 37 to true), settings)
            val now = Calendar.getInstance()
            val time = band.written[0]
            assertEquals(listOf(3, 1), time.take(2).map { it.toInt() })
            assertEquals(now.get(Calendar.YEAR), (time[2].toInt() and 0xFF) + (time[3].toInt() shl 8))
            assertEquals(listOf(now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)), time.slice(4..5).map { it.toInt() })
            // height, weight in hundredths, sex (1 is Female, code 2), birth year, all little-endian
            assertArrayEquals(byteArrayOf(3, 16, 180.toByte(), 0x20, 0x1C, 2, 0xC6.toByte(), 0x07, 0, 0), band.written[1].copyOf(10))
            assertArrayEquals(byteArrayOf(3, 37, 0x88.toByte(), 0), band.written[2].copyOf(4))

            proxy.write(CommandBuilder.instance.buildCommand(7))
            waitFor { info.isNotEmpty() }
            assertEquals(listOf(0xA0.toByte().toInt()), info)
            val prefs = AppSettings.getInstance().prefs
            assertEquals(listOf(10000, 300, 7, 81), listOf("fourth", "second", "third", "first").map { prefs.getInt("metric_$it", -1) })

            proxy.write(CommandBuilder.instance.buildCommand(23))
            waitFor { other.isNotEmpty() }
            assertEquals("NEW SMS", String(band.written[4].copyOfRange(8, 15)))
            assertArrayEquals(byteArrayOf(5, 3, 0), other[0].copyOf(3))
        } finally {
            proxy.service.disconnect()
        }
    }
}
