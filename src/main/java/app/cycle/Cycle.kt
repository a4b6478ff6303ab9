package app.cycle

import app.dial.AlarmType
import app.nap.ui.pattern.PatternListener

/**
 * Name, pattern and alarm tipe as well as alarm time per segment
 */
open class Cycle  (

    var uniqueName: String  // To make all cycles distinguishable
) {
    // __________________Data fields__________________

    // Data fields
    var suffix: String    // The second optional part of a unique name, a single digit
    var baseName: String  // The name without the suffix

    var count = 0

    var rounds = 0
    var minTime = 0F
    var busyTime = 0F       // Active time, related to totalTime in percent
    var totalTime = 0F      // Total cycle duration

    /**
     * The alarm arrays are not set in init; reading them before resetAlarms, copy or copyFrom
     * throws UninitializedPropertyAccessException.
     */
    lateinit var typeAlarmBefore : Array<AlarmType>       // The start alarm (BelVib) Not nullable to allow access without nullcheck
    lateinit var typeAlarmAfter: Array<AlarmType>   // The termination alarm (bell vib)  Not nullable to allow access without nullcheck
    lateinit var timeAlarmBefore : IntArray
    lateinit var timeAlarmAfter : IntArray

    var listener: PatternListener? = null

    // Generic naps derived from associated schedules
    lateinit var durat_Counted: IntArray
    lateinit var start_Counted: IntArray
    lateinit var START_ZERO_BUSY_TIME: IntArray
    lateinit var DURATION_ZERO_BUSY_TIME: IntArray
    lateinit var durat_CorrUser: IntArray    // Alternative duration imposed by user
    lateinit var start_CorrUser: IntArray       // Alternative start imposed by user

    // Reference to generic naps used directly in this schedule
    var counts: IntArray
    var samples: IntArray // Naps referenced directly in this cycle, with redundancy
    lateinit var INTERVAL_NAP_MIN: FloatArray
    lateinit var INTERVAL_NAP_MAX: FloatArray

    // __________________Methods_________________________

    init {
        // Extract the two parts of the name
        var part = ""
        var name = this.uniqueName

        if (name.isNotEmpty()) {
            // Only the last character is checked, so "Nap2" splits into "Nap" and "2", while
            // "Nap12" gives base "Nap1".
            part = name.substring(name.length - 1)
            if (isInteger(part)) {
                this.suffix = part

                // Remove the suffix from the base name
                part = name.substring(0, name.length - 1)
                this.baseName = part
            } else {
                this.suffix = ""
                this.baseName = name
            }
        } else {
            this.suffix = ""
            this.baseName = name
        }
        // Zeroize the sizes of naps
        samples = IntArray(0)
        start_Counted = IntArray(0)
        durat_Counted = IntArray(0)
        START_ZERO_BUSY_TIME = IntArray(0)
        DURATION_ZERO_BUSY_TIME = IntArray(0)
        start_CorrUser = IntArray(0)
        durat_CorrUser = IntArray(0)
        INTERVAL_NAP_MIN = FloatArray(0)
        INTERVAL_NAP_MAX = FloatArray(0)
        counts = IntArray(0)
    }

    internal open fun differsFrom(other: Cycle?): Boolean {
        // A cycle equal to Cycles.emptyCycle() always counts as different, even from itself.
        if (other == null || other == Cycles.emptyCycle()) return true
        if (!(other .uniqueName.equals(uniqueName,ignoreCase = true))) return true

        // Loops run over this cycle's sizes, so the other cycle's arrays must be at least as long.
        // Counts, times and percentages are not compared.
        samples.forEachIndexed { i, _ ->
            if (other.start_Counted[i] != start_Counted[i]) return true
            if (other.start_CorrUser[i] != start_CorrUser[i]) return true
            if (other.durat_Counted[i] != durat_Counted[i]) return true
            if (other.durat_CorrUser[i] != durat_CorrUser[i]) return true
        }
        typeAlarmBefore.forEachIndexed { i, _ ->
            if (other.typeAlarmBefore[i] != typeAlarmBefore[i]) return true
            // The after-alarms are compared using the indices of typeAlarmBefore.
            if (other.typeAlarmAfter[i] != typeAlarmAfter[i]) return true
        }
        timeAlarmBefore.forEachIndexed { i, _ ->
            if (other.timeAlarmBefore[i] != timeAlarmBefore[i]) return true
            if (other.timeAlarmAfter[i] != timeAlarmAfter[i]) return true
        }

        return false
    }

    internal fun isNo(): Boolean {
        // "No" in any letter case is the reserved name of an inactive cycle.
        return (uniqueName.equals("No",ignoreCase = true))
    }
    internal fun isActive(): Boolean {
        return !(uniqueName.equals("No",ignoreCase = true))
    }
    fun setCycleTime(i: Int, cycleTime: IntPair) {
        // i must be below the size of both user correction arrays.
        start_CorrUser[i] = cycleTime.first
        durat_CorrUser[i] = cycleTime.second
    }
    internal fun setAlarmTypes(typeBefore: AlarmType?, typeAfter: AlarmType?) {
        // A null type leaves that side unchanged. Otherwise every sample gets the same type.
        if (typeBefore != null) { typeAlarmBefore.fill(typeBefore) }
        if (typeAfter != null) { typeAlarmAfter.fill(typeAfter) }
    }
    public fun copyResizedFrom(cycle: Cycle) {
        // An array is replaced only when its size differs. Otherwise it is written in place, so
        // other holders of it see the new values.
        if (start_Counted.size != cycle.start_Counted.size) {
            // In case samples differ from cycles
            val newStarCounted = IntArray(cycle.start_Counted.size) { 0 }
            start_Counted = newStarCounted
        }
        if (start_CorrUser.size != cycle.start_CorrUser.size) {
            val newStartCorrUser = IntArray(cycle.start_CorrUser.size) { 0 }
            start_CorrUser = newStartCorrUser
        }
        if (durat_Counted.size != cycle.durat_Counted.size) {
            val newDurationCounted = IntArray(cycle.durat_Counted.size) { 0 }
            durat_Counted = newDurationCounted
        }
        if (durat_CorrUser.size != cycle.durat_CorrUser.size) {
            val newDurationCorrUser = IntArray(cycle.durat_CorrUser.size) { 0 }
            durat_CorrUser = newDurationCorrUser
        }
        // Transfer data
        samples.forEachIndexed { i, _ ->
            start_Counted[i] = cycle.start_Counted[i]
            start_CorrUser[i] = cycle.start_CorrUser[i]
            durat_Counted[i] = cycle.durat_Counted[i]
            durat_CorrUser[i] = cycle.durat_CorrUser[i]
        }
        if (typeAlarmBefore.size != cycle.typeAlarmBefore.size) {
            // New slots start as BellVibration and are then overwritten by the transfer below.
            typeAlarmBefore = Array(cycle.typeAlarmBefore.size) { AlarmType.BellVibration }
        }
        if (typeAlarmAfter.size != cycle.typeAlarmAfter.size) {
            typeAlarmAfter = Array(cycle.typeAlarmAfter.size) { AlarmType.BellVibration }
        }
        // Transfer data
        typeAlarmBefore.forEachIndexed { i, _ ->
            typeAlarmBefore[i] = cycle.typeAlarmBefore[i]
            typeAlarmAfter[i] = cycle.typeAlarmAfter[i]
        }
        // Now for AlarmTimes
        if (timeAlarmBefore.size != cycle.timeAlarmBefore.size) {
            val newDurationCorrUser = IntArray(cycle.timeAlarmBefore.size) { 0 }
            timeAlarmBefore = newDurationCorrUser
        }
        if (timeAlarmAfter.size != cycle.timeAlarmAfter.size) {
            val newDurationCorrUser = IntArray(cycle.timeAlarmAfter.size) { 0 }
            timeAlarmAfter = newDurationCorrUser
        }
        // Transfer data
        timeAlarmBefore.forEachIndexed { i, _ ->
            timeAlarmBefore[i] = cycle.timeAlarmBefore[i]
            timeAlarmAfter[i] = cycle.timeAlarmAfter[i]
        }
        // Name, samples, counts, rounds and totalTime are kept.
        minTime = cycle.minTime
        busyTime = cycle.busyTime
        count = cycle.count
    }

    public open fun copy(): Cycle {
        // The constructor rebuilds suffix and baseName from uniqueName.
        val result = Cycle(uniqueName)
        result.samples = samples.clone()
        result.START_ZERO_BUSY_TIME = START_ZERO_BUSY_TIME.clone()
        result.counts = counts.clone()
        result.DURATION_ZERO_BUSY_TIME = DURATION_ZERO_BUSY_TIME.clone()
        result.totalTime = totalTime
        result.INTERVAL_NAP_MAX = INTERVAL_NAP_MAX.clone()
        result.INTERVAL_NAP_MIN = INTERVAL_NAP_MIN.clone()
        result.rounds = rounds
        result.count = count
        result.busyTime = busyTime
        result.minTime = minTime
        // The listener is shared, not copied.
        result.listener = listener
        result.start_Counted = start_Counted.clone()
        result.start_CorrUser = start_CorrUser.clone()
        result.durat_Counted = durat_Counted.clone()
        result.durat_CorrUser = durat_CorrUser.clone()
        result.typeAlarmBefore = typeAlarmBefore.clone()
        result.typeAlarmAfter = typeAlarmAfter.clone()
        result.timeAlarmBefore = timeAlarmBefore.clone()
        result.timeAlarmAfter = timeAlarmAfter.clone()
        return (result)
    }
    public fun copyFrom(cycle: Cycle) {
        // The listener and rounds are not copied.
        uniqueName = cycle.uniqueName
        suffix = cycle.suffix
        baseName = cycle.baseName
        samples = cycle.samples.clone()
        counts = cycle.counts.clone()
        durat_Counted = cycle.durat_Counted.clone()
        start_Counted = cycle.start_Counted.clone()
        durat_CorrUser = cycle.durat_CorrUser.clone()
        start_CorrUser = cycle.start_CorrUser.clone()
        START_ZERO_BUSY_TIME = cycle.START_ZERO_BUSY_TIME.clone()
        DURATION_ZERO_BUSY_TIME = cycle.DURATION_ZERO_BUSY_TIME.clone()
        totalTime = cycle.totalTime
        count = cycle.count
        INTERVAL_NAP_MIN = cycle.INTERVAL_NAP_MIN.clone()
        INTERVAL_NAP_MAX = cycle.INTERVAL_NAP_MAX.clone()
        typeAlarmBefore = cycle.typeAlarmBefore.clone()
        typeAlarmAfter = cycle.typeAlarmAfter.clone()
        timeAlarmBefore = cycle.timeAlarmBefore.clone()
        timeAlarmAfter = cycle.timeAlarmAfter.clone()
        minTime = cycle.minTime
        busyTime = cycle.busyTime
    }
    fun resetAlarms() {
        // Alarms are sized from samples and reset to BellVibration with time 0.
        typeAlarmBefore = Array(samples.size) { AlarmType.BellVibration }
        typeAlarmAfter = Array(samples.size) { AlarmType.BellVibration }
        timeAlarmBefore = IntArray(samples.size) { 0 }
        timeAlarmAfter = IntArray(samples.size) { 0 }
    }
    internal fun notifyListener() {
        // Throws if no listener has been set.
        listener!!.onPatternSelected(this)
    }
    val fullName: String
        get() = if (this.suffix.isBlank()) this.baseName else this.baseName + " " + this.suffix

    @get:Synchronized
    val percentText: String
        get() {
            // Rounds to two decimals, then truncates: busy 33.337 of total 100 gives 3333.7,
            // rounded 3334, then 33.34, shown as "33 %". Total 0 with busy 0 gives NaN, so "0 %".
            var p = Math.round(busyTime / totalTime * 10000F )/ 100F
            p = p.toInt().toFloat()
            // Any value at or above 100 shows as "100%", with no space, unlike the other values.
            return if (p >= 100F) "100%" else "${p.toInt()} %"
        }

    @get:Synchronized val percent: Int
        get() {
            // Same rounding as percentText, capped at 100.
            var p = Math.round(busyTime / totalTime * 10000F )/ 100F
            p = p.toInt().toFloat()
            return(minOf(p.toInt(),100))
        }
    companion object {
        private fun isInteger(s: String): Boolean {
            try {
                s.toInt()
                return true
            } catch (ex: NumberFormatException) {
                return false
            } catch (ex: NullPointerException) {
                return false
            }
        }
    }
}
