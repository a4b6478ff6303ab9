/*
 * Runs a Bluetooth LE session with a wearable: a TLV handshake, then a sync that pulls sleep
 * sample records and sleep segments from service 7 and stores them through SleepCache. Outgoing
 * payloads go through writeToCharacteristic, which splits long ones into packetSize chunks that
 * clearWriteBuffer sends one per completed write. Incoming bytes collect in pendingBuffer until a
 * notify call parses them as a Packet and routes it by BleProxy.oppoMsg: handshake replies go to
 * handleResponse, and data replies drive the next request. Command 10 starts record requests,
 * command 11 replies ask for the next record and then send the time request, command 12 starts
 * segment requests, and the last command 13 reply calls finishSync. finishSync reads and then
 * empties the samples and segments lists that the two parsers fill.
 */
package app.ble.huawei.sleep

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import app.ble.settings.AppSettings as BlePreferences
import app.ble.callback.BaseDataManager
import app.ble.callback.SessionListener
import app.ble.sample.Sample
import app.ble.sample.SampleDecoder
import app.ble.sample.StatusPoint
import ble.command.base.BaseCommand
import wearable.protocol.notify.Handshake
import app.crypto.tlv.Command
import app.crypto.tlv.Packet
import app.crypto.tlv.TlvElement
import app.crypto.tlv.decodeInt
import app.crypto.tlv.encodeInt
import app.crypto.tlv.nextCounter
import app.crypto.tlv.randomBytes16
import app.crypto.tlv.toBytes32
import app.ble.proxy.BleConnection
import app.ble.proxy.BleProxy
import app.sleep.cache.SleepCache
import app.health.data.HeartRate
import app.health.data.SleepItem
import app.health.data.SportItem
import pro.nap.ble.core.Status
import pro.nap.ble.core.TypProtocol
import java.io.EOFException
import java.util.Calendar
import kotlin.math.ceil

/**
 * Properties initialise top to bottom, so fields read during initialisation, such as macHex for
 * macTail and sentCount for chunks, must stay declared above their users.
 */
class HuaweiSleepDevice(): BaseDataManager() {
    override val protocol: TypProtocol = TypProtocol.Huawei


    /**
     * Address with colons stripped, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
     */
    private var macHex = config.address.replace(":", "")

    /**
     * Payloads up to packetSize are written whole, and only if the characteristic has the write
     * property; longer payloads are cut into chunks and only the first chunk is written here.
     */
    override fun writeToCharacteristic(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        data: ByteArray
    ) {
        if (data.isEmpty()) return
        if (data.size > packetSize) {
            // split the payload into packet-sized chunks; the rest are sent from clearWriteBuffer
            sentCount = ceil(data.size.toDouble() / packetSize.toDouble()).toInt()
            chunkIndex = 0
            chunks = Array(sentCount) { ByteArray(packetSize) }
            var byteIndex = 0
            // Worked example: 45 bytes with packetSize 20 gives ceil(2.25) = 3 chunks covering
            // bytes 0-20, 20-40 and 40-45, so the last chunk is shorter.
            for (i in 0 until chunks.size) {
                var endIndex = byteIndex + packetSize
                // Clamping keeps the final copyOfRange inside data.
                if (endIndex > data.size)
                    endIndex = data.size
                chunks[i] = data.copyOfRange(byteIndex, endIndex)
                byteIndex += packetSize
            }
            characteristic?.value = chunks[chunkIndex]
            gatt?.writeCharacteristic(characteristic)
            // chunkIndex now names the next chunk, which clearWriteBuffer sends.
            chunkIndex++
        } else {
            characteristic?.let {
                if (it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE > 0) {
                    // A sentCount of 0 tells clearWriteBuffer that no chunks remain, so the next
                    // completed write sets ready.
                    sentCount = 0
                    BaseCommand.companion.copyPayload(data, writeBuffer)
                    characteristic.value = data
                    gatt?.writeCharacteristic(characteristic)
                }
            }
        }
    }

    /**
     * Token from handshake reply 1; an empty token fails the handshake.
     */
    private var sessionToken = ByteArray(0)
    /**
     * Random 16-byte nonce made once per instance and passed both to the challenge response and to
     * the check of reply 19.
     */
    private var clientNonce  = randomBytes16()
    /**
     * Characters 6 to 11 of macHex, the last six hex digits of a 12-digit address; substring
     * throws if the address is shorter.
     */
    private var macTail      = macHex.substring(6, 12)
    /**
     * Number of chunks in the current split write, or 0 after a single write.
     */
    private var sentCount = 0
    /**
     * Empty at start because sentCount is 0 here; each split write replaces it.
     */
    private var chunks: Array<ByteArray> = Array(sentCount) { ByteArray(packetSize) }
    private var chunkIndex = 0
    /**
     * Last handshake packet sent; onDataReceived compares each handshake reply with it through
     * differs before handleResponse runs.
     */
    private var lastRequest  = Packet(0, 0, Command())

    /**
     * Sets ready in the same way clearWriteBuffer does after the last chunk.
     */
    private fun notifyConnected() {
        BleProxy.oppoMsg = Status.CONNECTED
        callback?.onBLEConnected()
        ready = true
    }

    /**
     * Handles one handshake reply by commandId and writes the next request, keeping it in
     * lastRequest. Reply 1 leads to the challenge response, 19 to the bind request, and 14
     * completes the connection; 15 carries link parameters. Returning false for a failed check, an
     * unknown commandId or any exception makes onDataReceived disconnect.
     */
    private fun handleResponse(packet: Packet): Boolean {
        try {
            when (packet.commandId) {
                1    -> {
                    val (params, token) = Handshake.factory.parseHandshakeResponse(packet.command)
                    progressListener = params
                    sessionToken     = token
                    // Checked before the challenge response is built, because the token is one of
                    // its inputs.
                    if (sessionToken.isEmpty()) return false

                    lastRequest = Handshake.factory.buildChallengeResponse(clientNonce, sessionToken)
                    write(lastRequest.toBytes())
                    return true
                }
                19  -> {
                    if (!Handshake.factory.verifyChallenge(packet.command, clientNonce, sessionToken)) {
                        return false
                    }

                    lastRequest = Handshake.factory.buildBindRequest(macTail, macHex)
                    write(lastRequest.toBytes())
                    return true
                }
                14  -> {

                    notifyConnected()

                    return true
                }
                15   -> {
                    val (challenge, linkCounter) = Handshake.factory.parseLinkParams(packet.command)
                    // The device-supplied counter is stored, then advanced once by nextCounter,
                    // which also yields the iv for the auth request.
                    progressListener?.maxFrameSize = challenge
                    config.counter = linkCounter

                    val (counter, iv) = nextCounter(config.counter)

                    config.counter = counter


                    // Set when a session is re-established, by startHandshake or by an error
                    // reply; the connection completes here without the auth request.
                    if (needsHandshake) {
                        needsHandshake = false

                        notifyConnected()
                        return true
                    }
                    lastRequest = Handshake.factory.buildAuthRequest(
                        macTail,
                        config.address,
                        config.key,
                        iv
                    )
                    write(lastRequest.toBytes())

                    return true
                }

            }
        } catch (e: Exception) {
        }
        // Reached for command ids other than 1, 19, 14 and 15, and after any exception.
        return false
    }
    fun getProtocolValue(): TypProtocol {
       return protocol
    }
    /**
     * Runs after a write completes and sends at most one remaining chunk per call. For 3 chunks,
     * writeToCharacteristic sends chunk 0, the next two calls send chunks 1 and 2, and the third
     * call sets ready.
     */
    override fun clearWriteBuffer(data: ByteArray?) {
        super.clearWriteBuffer(data)
        // send the next pending chunk of a split write
        if (sentCount != 0 && chunkIndex < sentCount) {
            characteristic?.value = chunks[chunkIndex]
            gatt?.writeCharacteristic(characteristic)
            chunkIndex++
        } else {
            // ready stays false until the last chunk of a split write has completed.
            ready = true
        }
    }


    /**
     * Filled by parseSleepSamples over the whole sync and emptied by finishSync.
     */
    private val samples = ArrayList<Sample>()
    /**
     * Filled by parseSleepSegments over the whole sync and emptied by finishSync.
     */
    private val segments = ArrayList<StatusPoint>()

    /**
     * Link parameters from handshake reply 1; reply 15 updates their maxFrameSize.
     */
    private var progressListener: Handshake.LinkParams? = null

    /**
     * Decrypts the body with the stored key, parses the first TLV's value as a nested Command and
     * turns each 131 or 132 TLV into a StatusPoint. Each such wrapper adds one segment, even when
     * tags 4, 5 or 6 are missing.
     */
    private fun parseSleepSegments(packet: Packet) {
        val body = packet.command
            .decrypt(BlePreferences.instance.key, ByteArray(0))
        // An empty decrypted body adds nothing.
        if (body.tlvs.isEmpty()) return
        val cmd = Command.parse(body.tlvs[0].value)

        cmd.tlvs.forEach { s ->
            when (s.tag) {
                // Tags 2 and 3 are decoded and their values discarded.
                2 -> s.value.decodeInt()
                3 -> s.value.decodeInt()
                131, 132    -> {
                    val wrapper = Command.parse(s.value)
                    val segment = StatusPoint()
                    segment.apply {
                        wrapper.tlvs.forEach { f ->
                            when (f.tag) {
                                4 -> type = f.value.decodeInt()
                                // Six bytes hold a four-byte start time in seconds, then two bytes
                                // of minutes that are stored as seconds in duration. For example,
                                // 30 becomes 1800.
                                5 -> if (f.value.size == 6) {
                                    val start = f.value.copyOfRange(0, 4).decodeInt().toLong()
                                    val end = f.value.copyOfRange(4, 6).decodeInt().toLong()
                                    startTime = start.toLong()
                                    setDurationAndEnd((end * 60).toLong())
                                }
                                6 -> {
                                    val hasFlag = f.value.decodeInt()
                                    // Only a decoded 1 sets the flag; any other value clears it.
                                    setFlag(1 == hasFlag)
                                }
                            }
                        }
                        // Added to the class field, so segments build up across packets until
                        // finishSync.
                        this@HuaweiSleepDevice.segments.add(this)
                    }

                }
            }
        }
    }

    /**
     * Decodes one sample record. Tag 3 gives the base time in seconds, and the samples of each 131
     * or 132 wrapper are timed by SampleDecoder.stampSamples from that base, the frequency, the tz
     * flag and the version before they join the samples field.
     */
    private fun parseSleepSamples(packet: Packet) {
        val body = packet.command
            .decrypt(BlePreferences.instance.key, ByteArray(0))
        if (body.tlvs.isEmpty()) return
        val cmd = Command.parse(body.tlvs[0].value)

        // Tags are read in order, so a wrapper that comes before tag 3 is stamped from timestamp
        // 0.
        var timestamp = 0
        var version   = 0
        var tz        = false
        var frequency = 0
        // This local list hides the samples field, which is reached through
        // this@HuaweiSleepDevice.
        val samples   = mutableListOf<Sample>()

        cmd.tlvs.forEach { f ->
            when (f.tag) {
                2 -> f.value.decodeInt()
                3 -> {
                    timestamp = f.value.decodeInt()
                    val cal =  Calendar.getInstance()
                    cal.timeInMillis = timestamp.toLong() * 1000
                }
                131, 132    -> {
                    val wrapper = Command.parse(f.value)
                    // Cleared for each wrapper so that each batch is stamped once; frequency, tz
                    // and version keep their earlier values when a later wrapper leaves them out.
                    samples.clear()
                    // Tags other than 5, 6, 8 and 9 each become a single Sample with that tag as
                    // type and the decoded value.
                    wrapper.tlvs.forEach { s ->
                        when (s.tag) {
                            5    -> frequency = s.value.decodeInt()
                            6    -> samples.addAll(SampleDecoder.decodeSamples(s.value))
                            8    -> tz        = s.value.decodeInt() == 1
                            9    -> version   = s.value.decodeInt()
                            else -> samples.add(Sample(s.tag, s.value.decodeInt()))
                        }
                    }
                    SampleDecoder.stampSamples(samples, timestamp.toLong(), frequency, tz, version)
                    this@HuaweiSleepDevice.samples.addAll(samples)
                }
            }
        }
    }

    private fun notifyDisconnected() {
        BleProxy.oppoMsg = Status.DISCONNECTED
        callback?.onBLEDisConnected(config.address)
    }

    private var listener: SessionListener? = null

    /**
     * Each attach draws a new random session key and drops the stored characteristic.
     */
    fun attach(callback: BleConnection?, listener: SessionListener?) {
        super.attach(callback)
        this.listener = listener
        config.sessionKey = randomBytes16()
        characteristic = null
    }

    /**
     * Set by startHandshake when config.counter is nonzero and by error replies; cleared in
     * handshake reply 15.
     */
    var needsHandshake = false

    /**
     * Bytes from calls with notify false build up here until a call with notify true parses them.
     */
    private var pendingBuffer = ByteArray(0)

    /**
     * A call with notify false only appends data. A call with notify true does not add its own
     * data; it parses what pendingBuffer holds and routes the packet by BleProxy.oppoMsg.
     * Exceptions after parsing are caught and printed, so a bad packet drops only that packet.
     */
    override fun onDataReceived(data: ByteArray, deviceId: String?, notify: Boolean) {

        if (notify) {

            try {
                val buffer = pendingBuffer
                // Cleared before parsing, so a complete packet is used only once.
                pendingBuffer = ByteArray(0)
                val packet = try {
                    Packet.parse(buffer)
                } catch (e: EOFException) {
                    // A packet still missing bytes is kept for its next fragment.
                    pendingBuffer = buffer
                    return
                }

                // these error codes make the device ask for a new handshake
                if (packet.command.hasTlv(0x7F)) {
                    val errorCode = packet.command.findTlv(0x7F)!!.value.decodeInt()
                    if (errorCode == 100007 || errorCode == 100012) {
                        BleProxy.oppoMsg  = Status.HANDSHAKE
                        needsHandshake = true
                        // Returns without routing the packet, because the handshake starts over
                        // with a fresh first request.
                        startHandshake()
                        return
                    }
                }

                when (BleProxy.oppoMsg) {
                    Status.HANDSHAKE -> {
                        // A reply that differs from lastRequest, or that handleResponse rejects,
                        // ends the session.
                        if (packet.differs(lastRequest) || !handleResponse(packet)) {
                            notifyDisconnected()
                        }
                    }
                    Status.CONNECTED -> {
                        // Service 1 command 8 carries the sleep total in TLV 1.
                        if (packet.serviceId == 1 && packet.commandId == 8) {
                            packet.command.findTlv(1)?.let {
                                config.setSleepTotal(it.value.decodeInt())
                            }

                        }
                        if (packet.serviceId == 7) {
                            when (packet.commandId) {
                                // number of sample records
                                10 -> {
                                    // Trace for a count of 3: this reply requests index 0, and the
                                    // next three command 11 replies request 1, then 2, then the
                                    // time request. A count of 0 still requests index 0 here.
                                    recordIndex = 0
                                    // The count is the first nested TLV of the first TLV; if it is
                                    // missing, handling ends without any request.
                                    val recs = packet.command.tlvs[0].extension?.tlvs?.get(0)?.value
                                    if (recs == null ) {
                                        return
                                    }
                                    val count = recs.decodeInt()
                                    recordCount = count

                                    write(buildSampleRequest(recordIndex))
                                    recordIndex++
                                }
                                // one sample record
                                11 -> {
                                    parseSleepSamples(packet)
                                    if (recordIndex<recordCount){
                                        write(buildSampleRequest(recordIndex))
                                        recordIndex++
                                    }else{
                                        // buildTimeRequest sends command 12 with the start and end
                                        // of the requested range.
                                        write(buildTimeRequest())
                                    }

                                }
                                // number of sleep segments
                                12 -> {
                                    // Uses the same cursor scheme as records, with segmentIndex
                                    // and segmentCount.
                                    segmentIndex = 0
                                    val recs = packet.command.tlvs[0].extension?.tlvs?.get(0)?.value
                                    if (recs == null ) {
                                        return
                                    }
                                    val count = recs.decodeInt()
                                    segmentCount = count

                                    write(buildSegmentRequest(segmentIndex))
                                    segmentIndex++
                                }
                                // one sleep segment
                                13 -> {
                                    parseSleepSegments(packet)
                                    if (segmentIndex<segmentCount){
                                        write(buildSegmentRequest(segmentIndex))
                                        segmentIndex++
                                    }else{
                                        // The reply to the last segment request ends the sync.
                                        finishSync()
                                        return
                                    }
                                }
                                // daily activity totals
                                3 -> {
                                    // Only the first TLV tagged 0x81 is read; without its nested
                                    // TLVs the packet is dropped before any total is reset.
                                    val steps =
                                        packet.command.tlvs.firstOrNull { it.tag == 0x81 }?.extension
                                            ?: return
                                    // Totals are reset first. Then every 0x83 entry adds its
                                    // positive steps (0x05) and distance (0x07), while calories
                                    // and heart rate are overwritten.
                                    config.steps = 0
                                    config.distance = 0
                                    config.heartRate = 0
                                    config.calories = 0
                                    steps.tlvs.forEach { tag ->
                                        when (tag.tag) {
                                            0x02 -> {
                                                config.calories = tag.value.decodeInt()
                                            }
                                            0x83 -> {
                                                tag.extension?.let { ext ->
                                                    for (steps in ext.tlvs) {
                                                        when (steps.tag) {
                                                            0x05 -> {
                                                                val stepsNew =
                                                                    steps.value.decodeInt()
                                                                if (stepsNew > 0)
                                                                    config.steps += stepsNew
                                                            }
                                                            0x07 -> {
                                                                val distanceNew =
                                                                    steps.value.decodeInt()
                                                                if (distanceNew > 0)
                                                                    config.distance += distanceNew
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                            0x09 -> {
                                                // Only the first byte of the value is decoded as
                                                // heart rate.
                                                config.heartRate =
                                                    ByteArray(1) { tag.value.first() }.decodeInt()
                                            }
                                        }
                                    }
                                    callback?.onGetInfo(2)
                                }
                            }
                        }
                    }
                    else -> Unit
                }

            } catch (e: Exception) {
                val stackTrace = e.stackTrace
                println(stackTrace)
            }


        } else {
            // Fragments are appended in the order they arrive.
            pendingBuffer += data
        }

    }


    /**
     * Writes the first handshake packet, service 1 command 1 with empty TLVs 1 to 4, and keeps it
     * as lastRequest. A nonzero config.counter marks a returning session, so the status becomes
     * HANDSHAKE and reply 15 skips the auth request; with counter 0 the status is left unchanged.
     */
    fun startHandshake() {
        if (config.counter != 0) {
            BleProxy.oppoMsg = Status.HANDSHAKE
            needsHandshake = true
        }
        try {
            lastRequest = Packet(
                1, 1, false,
                listOf(
                    TlvElement(0x01),
                    TlvElement(0x02),
                    TlvElement(0x03),
                    TlvElement(0x04)
                )
            )
            write(lastRequest.toBytes())
        } catch (e: Exception) {
            // Any failure while building or writing the request is reported as a disconnect.
            notifyDisconnected()
        }
    }

    /**
     * Sync cursors: the Index fields name the next request to send, and the Count fields come from
     * the command 10 and 12 replies.
     */
    private var recordIndex = 0
    private var segmentIndex = 0
    private var recordCount = 0
    private var segmentCount = 0

    /**
     * Builds service 7 command 13 whose TLV 0x81 holds tag 0x02, length byte 0x02 and the index
     * from encodeInt(index, 2).
     */
    fun buildSegmentRequest(index: Int): ByteArray {
        val segmentPayload =
            byteArrayOf(0x02) + byteArrayOf(0x02) + encodeInt(index, 2)

        return Packet(
            7,
            13, true,
            listOf(
                TlvElement(
                    0x81,
                    segmentPayload
                )
            )
        ).toBytes()
    }

    /**
     * Same layout as buildSegmentRequest, for command 11.
     */
    fun buildSampleRequest(index: Int): ByteArray {
        val samplePayload =
            byteArrayOf(0x02) + byteArrayOf(0x02) + encodeInt(index, 2)

        return Packet(
            7,
            11, true,
            listOf(
                TlvElement(
                    0x81,
                    samplePayload
                )
            )
        ).toBytes()
    }

    /**
     * Builds service 7 command 12. Its TLV 0x81 holds tag 3 with the range start and tag 4 with
     * the current time, both in seconds and both four bytes from toBytes32.
     */
    fun buildTimeRequest(): ByteArray {
        var beginTime = System.currentTimeMillis() / 1000
        // Passing through Int keeps the value within 32 bits before toBytes32.
        beginTime = beginTime.toInt().toLong()

        // The cached time is divided by 1000 to get seconds; end goes out as the range start under
        // tag 3.
        var end: Long = SleepCache.companion.getLastSleepItemTimeAsync() / 1000
        // With no cached item, the start is 604800 seconds (86400 times 7) before now.
        if (end == 0L) {
            // no stored session yet: ask for the last seven days
            end = beginTime-86400*7
        }
        var sleepPayload = ByteArray(0)
        if (!end.equals(0)) {
            sleepPayload += byteArrayOf(0x03) + byteArrayOf(0x04) + end.toBytes32()
            if (!beginTime.equals(0)) {
                sleepPayload += byteArrayOf(0x04) + byteArrayOf(0x04) + beginTime.toBytes32()
            }
        }

        return Packet(

            7,
            12, true,
            listOf(
                TlvElement(
                    0x81,
                    sleepPayload
                )
            )
        ).toBytes()
    }

    /**
     * Groups samples into quarter-hour SportItem and HeartRate rows and turns segments into
     * SleepItem rows through a state machine. It saves both through SleepCache, reports 100, and
     * clears both lists for the next sync.
     */
    fun finishSync() {
        val travel = ArrayList<SportItem>()
        val cardio = ArrayList<HeartRate>()
        val quarterHour = 900
        // An empty samples list starts from a blank sample. startTime is in seconds.
        var quarterHourEndMs = (samples.firstOrNull() ?: Sample(0, 0)).startTime


        // Rounds up to the next multiple of 900: 1000 gives 1000 + 800 = 1800, and a start of
        // exactly 900 also gives 1800.
        quarterHourEndMs += quarterHour - quarterHourEndMs % quarterHour

        var heartRateSamples = 0
        var heartRateSum     = 0
        var falls            = 0
        var babyPanic        = 0
        var calories         = 0

        // aggregate samples into quarter-hour buckets
        for (s in samples) {
            // A bucket is written when a later sample passes its boundary; the last one is written
            // after the loop. A sample exactly
            // on the boundary still counts toward the current bucket.
            if (s.startTime > quarterHourEndMs) {
                // The finished bucket is stamped with its end boundary, converted to milliseconds.
                val tsMs = (quarterHourEndMs * 1000L)

                // The next boundary is computed from the sample that crossed it, so empty quarter
                // hours between samples get no row.
                quarterHourEndMs = s.startTime
                quarterHourEndMs += quarterHour - quarterHourEndMs % quarterHour

                // Integer average: readings 60, 70 and 81 give 211 / 3 = 70. A bucket with no
                // readings stores 0.
                if (heartRateSamples > 0)    heartRateSum /= heartRateSamples

                travel += SportItem(tsMs, 1, babyPanic, 900, falls, calories)
                cardio += HeartRate(tsMs, 0, heartRateSum)


                heartRateSamples = 0
                heartRateSum     = 0
                calories     = 0
                falls            = 0
                babyPanic        = 0
            }

            // type selects the measurement: 1 is calories, 2 is falls, 3 is babyPanic, and 6
            // and 7 are heart rate.
            when (s.type) {
                1 -> calories += s.value
                2 -> falls     += s.value
                3 -> babyPanic     += s.value
                6 -> { heartRateSum += s.value; heartRateSamples++ }
                7 -> { heartRateSum += s.value; heartRateSamples++ }
            }
        }
        // Writes the last open bucket; with no samples no rows are added.
        if (samples.isNotEmpty()) {
            val tsMs = (quarterHourEndMs * 1000L)
            if (heartRateSamples > 0)    heartRateSum /= heartRateSamples
            travel += SportItem(tsMs, 1, babyPanic, 900, falls, calories)
            cardio += HeartRate(tsMs, 0, heartRateSum)
        }

        SleepCache.companion.saveSessions(travel)
        SleepCache.companion.saveHeartRatesAsync(cardio)

        val result = mutableListOf<SleepItem>()
        var segKind = StatusPoint()
        // Starts from the stage cached by the previous sync; a cached 0 becomes 3.
        var state = SleepCache.companion.getLastSleepStageAsync()
        if (state == 0) {
            state = 3
        }
        val mode = SleepItem(0L, 0, 0, 0)
        var sleepType = 0
        // State 0 skips a segment. From states 0 or 3, the next segment is skipped unless the
        // previous one had type 1 and this one does not, which gives state 1. In states 1 and 2, a
        // type 8 segment followed by two type 1 segments, or a type 1 segment followed by another,
        // is rewritten as type 6 lasting 60 seconds and gets state 3; any other segment gets state
        // 2.
        for (index in 0 until segments.size) {
            val s = segments[index]
            if (state == 0 && segKind.type == 1 && s.type != 1) {
                state = 1
            } else if ((state == 1 || state == 2)) {

                //todo проверить логику

                if (s.type == 0x08 &&
                    segments.size > index + 2 &&
                    segments[index + 1].type == 1 &&
                    segments[index + 2].type == 1
                ) {
                    state = 3
                    s.type = 6
                    s.duration = 60
                } else if (s.type == 1 &&
                    segments.size > index + 1 &&
                    segments[index + 1].type == 1
                ) {
                    state = 3
                    s.type = 6
                    s.duration = 60
                } else {
                    state = 2
                }

            } else
                state = 0
            if (state != 0) {

                // Types other than 1, 6, 7 and 8 keep the sleepType of the previous emitted
                // segment, or 0 before any.
                when (s.type) {
                    1 -> sleepType = 1
                    6 -> sleepType = 2
                    7 -> sleepType = 3
                    8 -> sleepType = 4
                }

                // Duration is in seconds and integer division drops partial minutes, so 90 seconds
                // gives 1 and a rewritten segment gives 1.
                val minutes = s.duration.toInt() / 60

                // startTime in seconds becomes milliseconds.
                val timestamp = s.startTime * 1000
                result.add(
                    SleepItem(timestamp,
                        sleepType,
                        minutes,
                        state)
                )
                val logs =
                    " sleepStatus2=$sleepType sleepMinutes2=$minutes begEnd=$state"
                println(logs)
            }
            // The previous segment is kept for the state 0 check on the next segment.
            segKind = s
        }

        SleepCache.companion.saveSleepItemsAsync(result)

        callback?.onSyncData(100)

        // After clearing, the next sync starts from empty lists.
        samples.clear()
        segments.clear()

    }
}
