/*
 * STAND-IN for the ID115-family band's side of the link, for tests only: the answers a
 * [StandInBand] with the CommandProtocol layout gives to the 20-byte frames the app writes.
 * Settings, app-control and message frames are answered as done; an info request gets the 18
 * bytes the band holds for that info type. On the sync channel the band sends the activity, sleep
 * and heart-rate records it holds, laid out as the band lays them out: for each stage a header, a
 * summary, the data pages and an end mark, then any page the app asks for again.
 */
package band

import java.util.Calendar
import java.util.UUID

class Id115Band(
    val activity: List<ActivityRecord> = emptyList(),
    val sleep: List<SleepRecord> = emptyList(),
    val heartRates: List<HeartRateRecord> = emptyList(),
) : StandInBand.Responder {

    /** One 15-minute activity slot; the band counts calories in thousands. */
    class ActivityRecord(val time: Long, val mode: Int, val steps: Int, val activeMinutes: Int, val calories: Int, val distance: Int)

    /** One sleep phase: its start, its status (1 awake, 2 light, 3 deep, 4 REM) and its minutes. */
    class SleepRecord(val start: Long, val status: Int, val minutes: Int)

    class HeartRateRecord(val time: Long, val bpm: Int)

    /** The 18 bytes the band reports for each info type. */
    val info: MutableMap<Int, ByteArray> = mutableMapOf()

    /** Sets the day's totals the band reports (info 0xA0, laid out as its day summary, then the heart rate). */
    fun totals(steps: Int, calories: Int, distance: Int, heartRate: Int) {
        info[0xA0] = le(steps.toLong(), 4) + le(calories.toLong(), 4) + le(distance.toLong(), 4) + ByteArray(4) + byteArrayOf(heartRate.toByte(), 0)
    }

    /** The data pages of each stage sent so far, for the app's requests of single pages. */
    private val stagePages = mutableMapOf<Int, List<ByteArray>>()

    override fun answer(band: StandInBand, characteristic: UUID, frame: ByteArray): List<StandInBand.Reply> {
        if (characteristic == band.resolver.syncWriteUuid) {
            return sync(frame).map { StandInBand.Reply(band.resolver.syncNotifyUuid, it) }
        }
        val type = frame[0].toInt()
        val reply = when (type) {
            2 -> frame(2, frame[1].toInt()).also { (info[frame[1].toInt() and 0xFF] ?: ByteArray(18)).copyInto(it, 2) }
            3, 5, 6 -> frame(type, frame[1].toInt(), 0)
            else -> return emptyList()
        }
        return listOf(StandInBand.Reply(band.resolver.controlNotifyUuid, reply))
    }

    private fun sync(frame: ByteArray): List<ByteArray> {
        val stage = frame[1].toInt() and 0xFF
        return when {
            // start (the levels of the progress scale stay 0) and stop
            stage == 1 || stage == 2 -> listOf(frame(8, stage))
            stage == END -> emptyList()
            frame[2].toInt() == 1 -> stageFrames(stage)
            frame[2].toInt() == 3 -> listOfNotNull(stagePages[stage]?.getOrNull((frame[3].toInt() and 0xFF) - 3))
            else -> listOf(frame(8, stage, 2))
        }
    }

    private fun stageFrames(stage: Int): List<ByteArray> {
        val (header, summary, data) = when (stage) {
            3 -> activityStage()
            4 -> sleepStage()
            7 -> heartRateStage()
            else -> Triple(ByteArray(0), ByteArray(0), emptyList())
        }
        val pages = data.mapIndexed { index, bytes -> syncFrame(stage, index + 3, bytes) }
        stagePages[stage] = pages
        return listOf(syncFrame(stage, 1, header), syncFrame(stage, 2, summary)) + pages + frame(8, END)
    }

    /** Header: date, start minute, slot minutes, page count; records of 5 bit-packed bytes, 3 a page. */
    private fun activityStage(): Triple<ByteArray, ByteArray, List<ByteArray>> {
        if (activity.isEmpty()) return Triple(ByteArray(0), ByteArray(0), emptyList())
        val day = hourOf(activity.minOf { it.time })
        val base = day.timeInMillis
        val slots = ByteArray(((activity.maxOf { it.time } - base) / SLOT + 1).toInt() * 5)
        for (record in activity) {
            val value = record.mode.toLong() or (record.steps.toLong() shl 2) or (record.activeMinutes.toLong() shl 14) or
                ((record.calories / 1000).toLong() shl 18) or (record.distance.toLong() shl 28)
            le(value, 5).copyInto(slots, ((record.time - base) / SLOT).toInt() * 5)
        }
        val pages = slots.toList().chunked(15).map { it.toByteArray() }
        val header = date(day) + le(day.get(Calendar.HOUR_OF_DAY) * 60L, 2) + byteArrayOf(15, 0, (pages.size + 2).toByte())
        val summary = le(activity.sumOf { it.steps }.toLong(), 4) + le(activity.sumOf { it.calories }.toLong(), 4) +
            le(activity.sumOf { it.distance }.toLong(), 4) + le(activity.sumOf { it.activeMinutes }.toLong(), 4)
        return Triple(header, summary, pages)
    }

    /** Header: the end of the night (now, with no night) and its minutes; (status, minutes) pairs, 8 a page. */
    private fun sleepStage(): Triple<ByteArray, ByteArray, List<ByteArray>> {
        val end = calendar(sleep.maxOfOrNull { it.start + it.minutes * 60000L } ?: System.currentTimeMillis())
        val pairs = sleep.sortedBy { it.start }.flatMap { listOf(it.status.toByte(), it.minutes.toByte()) }
        val pages = pairs.chunked(16).map { it.toByteArray() }
        val header = date(end) + byteArrayOf(end.get(Calendar.HOUR_OF_DAY).toByte(), end.get(Calendar.MINUTE).toByte()) +
            le(sleep.sumOf { it.minutes }.toLong(), 2) + byteArrayOf(0, pages.size.toByte())
        fun count(status: Int) = sleep.count { it.status == status }.toByte()
        fun minutes(status: Int) = le(sleep.filter { it.status == status }.sumOf { it.minutes }.toLong(), 2)
        val summary = byteArrayOf(count(2), count(3), count(1)) + minutes(2) + minutes(3)
        return Triple(header, summary, pages)
    }

    /**
     * Header: a reference time on the hour, at least an hour after the newest reading; (minutes,
     * bpm) pairs, 8 a page, each reading that many minutes further back, the first counted from
     * the reference hour's number.
     */
    private fun heartRateStage(): Triple<ByteArray, ByteArray, List<ByteArray>> {
        if (heartRates.isEmpty()) return Triple(ByteArray(0), ByteArray(0), emptyList())
        val reference = hourOf(heartRates.maxOf { it.time }).apply { add(Calendar.HOUR_OF_DAY, 2) }
        var elapsed = reference.get(Calendar.HOUR_OF_DAY).toLong()
        val pairs = heartRates.sortedByDescending { it.time }.flatMap {
            val minutes = (reference.timeInMillis - it.time) / 60000L
            listOf((minutes - elapsed).toByte(), it.bpm.toByte()).also { elapsed = minutes }
        }
        val pages = pairs.chunked(16).map { it.toByteArray() }
        val header = date(reference) + byteArrayOf(reference.get(Calendar.HOUR_OF_DAY).toByte(), 0, 0, 0, 0, (pages.size + 2).toByte())
        return Triple(header, ByteArray(0), pages)
    }

    private fun calendar(time: Long) = Calendar.getInstance().apply { timeInMillis = time }

    private fun hourOf(time: Long) = calendar(time).apply { set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }

    private fun date(calendar: Calendar) =
        le(calendar.get(Calendar.YEAR).toLong(), 2) + byteArrayOf((calendar.get(Calendar.MONTH) + 1).toByte(), calendar.get(Calendar.DAY_OF_MONTH).toByte())

    private fun le(value: Long, length: Int) = ByteArray(length) { (value shr (8 * it)).toByte() }

    private fun syncFrame(stage: Int, kind: Int, payload: ByteArray) =
        frame(8, stage, kind, payload.size).also { payload.copyInto(it, 4) }

    private fun frame(vararg bytes: Int) = ByteArray(20).also { bytes.forEachIndexed { i, b -> it[i] = b.toByte() } }

    private companion object {
        const val END = 0xEE
        const val SLOT = 15 * 60000L
    }
}
