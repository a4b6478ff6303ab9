/*
 * STAND-IN for the Huawei-type band's side of the link, for tests only: the answers a
 * [StandInBand] with the [HuaweiProtocol] layout gives to the TLV frames the app writes.
 * The handshake uses the band's own nonce and the key the app and the band share (the app's
 * band preferences store); today's totals, the battery, and the sample and sleep-segment records
 * come from the values the band holds, and the records go out encrypted.
 */
package band

import app.ble.protocol.HuaweiProtocol
import app.ble.settings.AppSettings
import app.crypto.tlv.Command
import app.crypto.tlv.Packet
import app.crypto.tlv.TlvElement
import app.crypto.tlv.decodeInt
import app.crypto.tlv.decrypt
import app.crypto.tlv.deriveClientMac
import app.crypto.tlv.deriveServerMac
import app.crypto.tlv.encodeInt
import app.crypto.tlv.nextCounter
import app.crypto.tlv.randomBytes16
import app.crypto.tlv.toBytes32
import java.util.UUID

class HuaweiBand(
    var steps: Int = 0,
    var distance: Int = 0,
    var calories: Int = 0,
    var heartRate: Int = 0,
    var battery: Int = 0,
    val samples: List<SampleRecord> = emptyList(),
    val segments: List<SegmentRecord> = emptyList(),
) : StandInBand.Responder {

    /** One measurement record: its time in seconds and the values of sample types 1, 2, 3 and 6. */
    class SampleRecord(val time: Long, val distance: Int, val calories: Int, val steps: Int, val heartRate: Int)

    /** One sleep segment: its start in seconds, its length in minutes and its type (1, 6, 7, 8). */
    class SegmentRecord(val start: Long, val minutes: Int, val type: Int)

    /** True makes the band answer the app's challenge with a MAC that fails the app's check. */
    var wrongMac = false

    /** The link counter the band hands out with its bond parameters. */
    var linkCounter = 0

    /** Set once the app's auth request decrypted to the band's address under the shared key. */
    var authenticated = false
        private set

    private val serverNonce = randomBytes16()
    private var clientNonce = ByteArray(0)
    private var ivCounter = 0
    private var pending = ByteArray(0)
    private var sampleWindow: List<SampleRecord> = emptyList()
    private var segmentWindow: List<SegmentRecord> = emptyList()

    override fun answer(band: StandInBand, characteristic: UUID, frame: ByteArray): List<StandInBand.Reply> {
        pending += frame
        // A frame longer than one write comes in pieces: wait until it parses whole.
        val request = try {
            Packet.parse(pending)
        } catch (e: Exception) {
            return emptyList()
        }
        pending = ByteArray(0)
        val reply = reply(band, request) ?: return emptyList()
        return listOf(StandInBand.Reply(HuaweiProtocol.controlNotifyUuid, reply.toBytes()))
    }

    private fun reply(band: StandInBand, request: Packet): Packet? {
        val key = AppSettings.instance.key
        val body = if (request.command.hasTlv(126)) request.command.decrypt(key, ByteArray(0)) else request.command
        return when (request.serviceId to request.commandId) {
            1 to 1 -> plain(1, 1, TlvElement(1, encodeInt(2, 1)), TlvElement(2, encodeInt(244)), TlvElement(3, encodeInt(244)),
                TlvElement(4, encodeInt(30)), TlvElement(5, encodeInt(1) + serverNonce))
            1 to 19 -> {
                val challenge = body.findTlv(2)?.value ?: return null
                clientNonce = challenge.copyOfRange(2, challenge.size)
                if (!body.findTlv(1)!!.value.contentEquals(deriveServerMac(clientNonce, serverNonce))) return null
                val mac = if (wrongMac) deriveServerMac(clientNonce, serverNonce) else deriveClientMac(clientNonce, serverNonce)
                plain(1, 19, TlvElement(1, mac))
            }
            1 to 15 -> plain(1, 15, TlvElement(5, encodeInt(1)), TlvElement(9, encodeInt(linkCounter, 4)))
            1 to 14 -> {
                val sealed = body.findTlv(6)?.value ?: return null
                val iv = body.findTlv(7)?.value ?: return null
                authenticated = decrypt(sealed, key, iv).contentEquals(band.address.encodeToByteArray())
                if (authenticated) plain(1, 14, TlvElement(1, encodeInt(0, 1))) else null
            }
            1 to 8 -> plain(1, 8, TlvElement(1, encodeInt(battery, 1)))
            7 to 3 -> plain(7, 3, TlvElement(0x81, Command(listOf(
                TlvElement(0x02, encodeInt(calories, 4)),
                TlvElement(0x83, Command(listOf(TlvElement(0x05, encodeInt(steps, 4)), TlvElement(0x07, encodeInt(distance, 4)))).bytes),
                TlvElement(0x09, encodeInt(heartRate, 1)))).bytes))
            7 to 10 -> {
                val (from, to) = window(body)
                sampleWindow = samples.filter { it.time in from..to }
                plain(7, 10, TlvElement(0x81, TlvElement(1, encodeInt(sampleWindow.size)).encode()))
            }
            7 to 11 -> {
                val record = sampleWindow.getOrNull(index(body)) ?: return sealed(7, 11)
                // Flags 0x2E select types 1, 2 and 3 (two bytes each) and 6 (one byte).
                val values = byteArrayOf(0x2E) + encodeInt(record.distance) + encodeInt(record.calories) +
                    encodeInt(record.steps) + encodeInt(record.heartRate, 1)
                sealed(7, 11, TlvElement(2, encodeInt(index(body))), TlvElement(3, record.time.toBytes32()),
                    TlvElement(131, Command(listOf(TlvElement(5, encodeInt(0, 1)), TlvElement(6, values))).bytes))
            }
            7 to 12 -> {
                val (from, to) = window(body)
                segmentWindow = segments.filter { it.start in from..to }
                plain(7, 12, TlvElement(0x81, TlvElement(1, encodeInt(segmentWindow.size)).encode()))
            }
            7 to 13 -> {
                val segment = segmentWindow.getOrNull(index(body)) ?: return sealed(7, 13)
                sealed(7, 13, TlvElement(2, encodeInt(index(body))), TlvElement(132, Command(listOf(
                    TlvElement(4, encodeInt(segment.type, 1)),
                    TlvElement(5, segment.start.toBytes32() + encodeInt(segment.minutes)),
                    TlvElement(6, encodeInt(0, 1)))).bytes))
            }
            else -> null
        }
    }

    /** The (from, to) seconds of a request's 0x81 { 3: from, 4: to }; a missing end is open. */
    private fun window(body: Command): Pair<Long, Long> {
        val range = body.findTlv(0x81)?.extension
        val from = range?.findTlv(3)?.value?.decodeInt()?.toLong() ?: 0L
        val to = range?.findTlv(4)?.value?.decodeInt()?.toLong() ?: Long.MAX_VALUE
        return Pair(from, to)
    }

    private fun index(body: Command): Int = body.findTlv(0x81)?.extension?.findTlv(2)?.value?.decodeInt() ?: 0

    private fun plain(service: Int, command: Int, vararg tlvs: TlvElement) = Packet(service, command, Command(tlvs.toList()))

    /** A record reply: the elements wrapped in 0x81 and encrypted under the shared key with the band's own iv. */
    private fun sealed(service: Int, command: Int, vararg tlvs: TlvElement): Packet {
        val (counter, iv) = nextCounter(ivCounter)
        ivCounter = counter
        val record = Command(listOf(TlvElement(0x81, Command(tlvs.toList()).bytes)))
        return Packet(service, command, record.encrypt(AppSettings.instance.key, iv))
    }
}
