package ble.command

import org.robolectric.RuntimeEnvironment
import app.ble.settings.AppSettings
import app.device.protocol.CommandDecoder
import app.sms.pdu.FrameBuilder
import app.sms.pdu.IncomingSms
import app.sms.pdu.OutgoingSms
import ble.command.base.StatusCommand
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Id115FramesTest {

    private val store = AppSettings.getInstance().init(RuntimeEnvironment.getApplication())

    private fun frame(vararg bytes: Int) = ByteArray(20).also { bytes.forEachIndexed { i, b -> it[i] = b.toByte() } }

    @Test
    fun infoRepliesAreDecodedByTheirInfoType() {
        assertArrayEquals(frame(2, 0xA0), CommandDecoder.codec.encode(0xA0.toByte()))
        // metrics: 4-byte little-endian fields at 0, 4, 8 (12 is reserved) and one byte at 16
        CommandDecoder.codec.decode(frame(2, 0xA0, 0x10, 0x27, 0, 0, 0x2C, 1, 0, 0, 7, 0, 0, 0, 9, 9, 9, 9, 81))
        // pair values: bytes 3 and 4
        CommandDecoder.codec.decode(frame(2, 5, 0, 0, 0, 33, 44))
        val prefs = store.prefs
        assertEquals(81, prefs.getInt("heart_rate", -1))
        assertEquals(300, prefs.getInt("calories", -1))
        assertEquals(7, prefs.getInt("distance", -1))
        assertEquals(10000, prefs.getInt("steps", -1))
        assertEquals(44, prefs.getInt("pair_first", -1))
        assertEquals(33, prefs.getInt("pair_second", -1))
        // only the flag-set reply (info type 2) writes the level
        assertFalse(prefs.contains("level"))
    }

    @Test
    fun bindRepliesMapToTheirResultCodes() {
        val status = StatusCommand.companion.instance
        assertEquals(18, status.mapResult(frame(4, 1, 0)).toInt())
        assertEquals(19, status.mapResult(frame(4, 1, 1)).toInt())
        assertEquals(20, status.mapResult(frame(4, 2, 0)).toInt())
        assertEquals(21, status.mapResult(frame(4, 2, 3)).toInt())
        assertEquals(4, status.mapResult(frame(4, 4, 1)).toInt())
        // a frame of another length has no sub-type: it reads as a failed bind
        assertEquals(21, status.mapResult(ByteArray(21).also { it[1] = 1; it[2] = 1 }).toInt())
    }

    @Test
    fun messageFramesCarryCountKindAndTheFirstPacketsBytes() {
        assertArrayEquals(frame(5, 3, 1, 1, 1, 1, 4, 0, 'N'.code, 'E'.code, 'W'.code, ' '.code, 'S'.code, 'M'.code, 'S'.code),
            FrameBuilder.INSTANCE.buildTimeFrame(IncomingSms(1, "", "", "NEW SMS", 4)))
        // number then name; a 30-byte text needs three packets, the frame holds its first 12 bytes
        val long = IncomingSms(2, "123", "Ann", "x".repeat(24), 7)
        assertArrayEquals(frame(5, 3, 2, 1, 1, 3, 7, 6).copyOf(8), FrameBuilder.INSTANCE.buildTimeFrame(long).copyOf(8))
        assertEquals("123Annxxxxxx", String(FrameBuilder.INSTANCE.buildTimeFrame(long).copyOfRange(8, 20)))
        // the call frame: digits first, then the name, after count and data coding
        val call = FrameBuilder.INSTANCE.buildFrame(OutgoingSms(1, "00000", "NEW CALL", "", 7))
        assertArrayEquals(frame(5, 1, 1, 1, 1, 7).copyOf(6), call.copyOf(6))
        assertEquals("00000NEW CALL", String(call.copyOfRange(6, 19)))
    }
}
