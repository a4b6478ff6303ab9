/*
 * Round-trips a Packet through toBytes and Packet.parse. It checks that the service and command
 * ids survive and that TLV values which themselves hold Command bytes can be reopened through
 * extension, two levels deep. A second test expects parse to throw both on a frame cut short by
 * one byte and on a frame whose last byte was changed.
 */
package app.crypto.tlv

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class PacketTest {

    @Test
    fun nestedContainersSurviveAFrameRoundTrip() {
        val samples = ByteArray(300) { it.toByte() }
        val inner = Command(listOf(TlvElement(5, encodeInt(12345, 4)), TlvElement(6, samples)))
        val packet = Packet(7, 3, false, listOf(TlvElement(0x81, Command(listOf(TlvElement(0x83, inner.bytes))).bytes), TlvElement(9, byteArrayOf(72))))

        val parsed = Packet.parse(packet.toBytes())

        assertEquals(7, parsed.serviceId)
        assertEquals(3, parsed.commandId)
        val nested = parsed.command.findTlv(0x81)!!.extension!!.findTlv(0x83)!!.extension!!
        assertEquals(12345, nested.findTlv(5)!!.value.decodeInt())
        assertArrayEquals(samples, nested.findTlv(6)!!.value)
        assertNull(parsed.command.findTlv(9)!!.extension)
    }

    @Test
    fun badChecksumAndShortFrameThrowExceptions() {
        val frame = Packet(1, 8, false, listOf(TlvElement(1, byteArrayOf(80)))).toBytes()
        assertThrows(Exception::class.java) { Packet.parse(frame.copyOfRange(0, frame.size - 1)) }
        frame[frame.size - 1]++
        assertThrows(Exception::class.java) { Packet.parse(frame) }
    }
}
