/*
 * Holds one named cycle: per-sample counted and user-corrected start and duration arrays, alarm
 * types and times before and after each segment, and busy and total time for a percentage. The
 * constructor splits the unique name into a base name and a one-digit suffix, and it sets every
 * nap array to empty. The four alarm arrays stay unassigned until resetAlarms, copy or copyFrom
 * gives them values, so differsFrom, copyResizedFrom and setAlarmTypes must run after one of
 * those. copy, copyFrom and copyResizedFrom move state between instances by cloning or copying
 * arrays, and notifyListener hands this cycle to a registered PatternListener.
 */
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
     * Reading any of the four lateinit alarm arrays before assignment throws
     * UninitializedPropertyAccessException; resetAlarms, copy and copyFrom are the methods here
     * that assign them.
     */
    lateinit var alarmTypesBefore : Array<AlarmType>       // The start alarm (BelVib) Not nullable to allow access without nullcheck
    lateinit var alarmTypesAfter: Array<AlarmType>   // The termination alarm (bell vib)  Not nullable to allow access without nullcheck
    lateinit var alarmTimesBefore : IntArray
    lateinit var alarmTimesAfter : IntArray

    var listener: PatternListener? = null

    // Generic naps derived from associated schedules
    lateinit var durationCounted: IntArray
    lateinit var startCounted: IntArray
    lateinit var startZeroBusy: IntArray
    lateinit var durationZeroBusy: IntArray
    lateinit var durationCorrUser: IntArray    // Alternative duration imposed by user
    lateinit var startCorrUser: IntArray       // Alternative start imposed by user

    // Reference to generic naps used directly in this schedule
    var counts: IntArray
    var samples: IntArray // Naps referenced directly in this cycle, with redundancy
    lateinit var intervalNapMin: FloatArray
    lateinit var intervalNapMax: FloatArray

    // __________________Methods_________________________

    init {
        // Extract the two parts of the name
        var part = ""
        var name = this.uniqueName

        // An empty name skips the substring call, because substring(-1) would throw.
        if (name.isNotEmpty()) {
            part = name.substring(name.length - 1)
            // Only the last character is tested, so only a digit from 0 to 9 passes. For example,
            // "Nap2" gives suffix "2" and baseName "Nap", while "Nap" or "Nap-" keep the whole
            // name with an empty suffix.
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
        // With every nap array empty, loops over samples do nothing until real arrays are
        // assigned.
        startCounted = IntArray(0)
        durationCounted = IntArray(0)
        startZeroBusy = IntArray(0)
        durationZeroBusy = IntArray(0)
        startCorrUser = IntArray(0)
        durationCorrUser = IntArray(0)
        intervalNapMin = FloatArray(0)
        intervalNapMax = FloatArray(0)
        counts = IntArray(0)
    }

    /**
     * Returns true at the first mismatch and false only when the name (ignoring case) and every
     * compared entry match. The loops use this cycle's array sizes, so other's arrays must be at
     * least as long.
     */
    open fun differsFrom(other: Cycle?): Boolean {
        // The empty cycle is DefaultSchedule's; each create() is a new instance, so this catches null.
        if (other == null || other == DefaultSchedule.factory.create()) return true
        if (!(other .uniqueName.equals(uniqueName,ignoreCase = true))) return true

        // Only the counted and user-corrected start and duration arrays are compared per sample;
        // the zero-busy arrays, counts, intervals and times are not.
        samples.forEachIndexed { i, _ ->
            if (other.startCounted[i] != startCounted[i]) return true
            if (other.startCorrUser[i] != startCorrUser[i]) return true
            if (other.durationCounted[i] != durationCounted[i]) return true
            if (other.durationCorrUser[i] != durationCorrUser[i]) return true
        }
        alarmTypesBefore.forEachIndexed { i, _ ->
            if (other.alarmTypesBefore[i] != alarmTypesBefore[i]) return true
            // The after-alarms are compared using the indices of alarmTypesBefore.
            if (other.alarmTypesAfter[i] != alarmTypesAfter[i]) return true
        }
        // alarmTimesAfter is compared over alarmTimesBefore's indices, the same way as the alarm
        // types above.
        alarmTimesBefore.forEachIndexed { i, _ ->
            if (other.alarmTimesBefore[i] != alarmTimesBefore[i]) return true
            if (other.alarmTimesAfter[i] != alarmTimesAfter[i]) return true
        }

        return false
    }

    /**
     * The name "No", in any case, marks the inactive cycle, and isActive returns the exact
     * negation.
     */
    fun isNo(): Boolean {
        return (uniqueName.equals("No",ignoreCase = true))
    }
    fun isActive(): Boolean {
        return !(uniqueName.equals("No",ignoreCase = true))
    }
    /**
     * Writes only the user-corrected pair at index i: first is the start and second is the
     * duration. The index i must be within both arrays.
     */
    fun setCycleTime(i: Int, cycleTime: IntPair) {
        startCorrUser[i] = cycleTime.first
        durationCorrUser[i] = cycleTime.second
    }
    /**
     * A null argument leaves that side unchanged, while a non-null one sets every segment to the
     * same type.
     */
    fun setAlarmTypes(typeBefore: AlarmType?, typeAfter: AlarmType?) {
        if (typeBefore != null) { alarmTypesBefore.fill(typeBefore) }
        if (typeAfter != null) { alarmTypesAfter.fill(typeAfter) }
    }
    /**
     * Unlike copyFrom, this keeps the name, samples, counts, zero-busy and interval arrays,
     * totalTime, rounds and listener. It reallocates only arrays whose sizes differ, filled with 0
     * or BellVibration, and then overwrites them over this cycle's sample indices.
     */
    public fun copyResizedFrom(cycle: Cycle) {
        if (startCounted.size != cycle.startCounted.size) {
            // In case samples differ from cycles
            val newStarCounted = IntArray(cycle.startCounted.size) { 0 }
            startCounted = newStarCounted
        }
        if (startCorrUser.size != cycle.startCorrUser.size) {
            val newStartCorrUser = IntArray(cycle.startCorrUser.size) { 0 }
            startCorrUser = newStartCorrUser
        }
        if (durationCounted.size != cycle.durationCounted.size) {
            val newDurationCounted = IntArray(cycle.durationCounted.size) { 0 }
            durationCounted = newDurationCounted
        }
        if (durationCorrUser.size != cycle.durationCorrUser.size) {
            val newDurationCorrUser = IntArray(cycle.durationCorrUser.size) { 0 }
            durationCorrUser = newDurationCorrUser
        }
        // Transfer data
        samples.forEachIndexed { i, _ ->
            startCounted[i] = cycle.startCounted[i]
            startCorrUser[i] = cycle.startCorrUser[i]
            durationCounted[i] = cycle.durationCounted[i]
            durationCorrUser[i] = cycle.durationCorrUser[i]
        }
        // Types are copied over alarmTypesBefore's indices into both arrays, so the before and
        // after arrays are expected to have equal length.
        if (alarmTypesBefore.size != cycle.alarmTypesBefore.size) {
            alarmTypesBefore = Array(cycle.alarmTypesBefore.size) { AlarmType.BellVibration }
        }
        if (alarmTypesAfter.size != cycle.alarmTypesAfter.size) {
            alarmTypesAfter = Array(cycle.alarmTypesAfter.size) { AlarmType.BellVibration }
        }
        // Transfer data
        alarmTypesBefore.forEachIndexed { i, _ ->
            alarmTypesBefore[i] = cycle.alarmTypesBefore[i]
            alarmTypesAfter[i] = cycle.alarmTypesAfter[i]
        }
        // Now for AlarmTimes
        if (alarmTimesBefore.size != cycle.alarmTimesBefore.size) {
            val newDurationCorrUser = IntArray(cycle.alarmTimesBefore.size) { 0 }
            alarmTimesBefore = newDurationCorrUser
        }
        if (alarmTimesAfter.size != cycle.alarmTimesAfter.size) {
            val newDurationCorrUser = IntArray(cycle.alarmTimesAfter.size) { 0 }
            alarmTimesAfter = newDurationCorrUser
        }
        // Transfer data
        alarmTimesBefore.forEachIndexed { i, _ ->
            alarmTimesBefore[i] = cycle.alarmTimesBefore[i]
            alarmTimesAfter[i] = cycle.alarmTimesAfter[i]
        }
        // totalTime and rounds are not transferred, so percent then divides the new busyTime by
        // this cycle's own totalTime.
        minTime = cycle.minTime
        busyTime = cycle.busyTime
        count = cycle.count
    }

    /**
     * The new instance recomputes suffix and baseName from uniqueName in its init. Arrays are
     * cloned, so later edits don't reach this cycle, but the listener reference is shared.
     */
    public open fun copy(): Cycle {
        val result = Cycle(uniqueName)
        result.samples = samples.clone()
        result.startZeroBusy = startZeroBusy.clone()
        result.counts = counts.clone()
        result.durationZeroBusy = durationZeroBusy.clone()
        result.totalTime = totalTime
        result.intervalNapMax = intervalNapMax.clone()
        result.intervalNapMin = intervalNapMin.clone()
        result.rounds = rounds
        result.count = count
        result.busyTime = busyTime
        result.minTime = minTime
        result.listener = listener
        result.startCounted = startCounted.clone()
        result.startCorrUser = startCorrUser.clone()
        result.durationCounted = durationCounted.clone()
        result.durationCorrUser = durationCorrUser.clone()
        result.alarmTypesBefore = alarmTypesBefore.clone()
        result.alarmTypesAfter = alarmTypesAfter.clone()
        result.alarmTimesBefore = alarmTimesBefore.clone()
        result.alarmTimesAfter = alarmTimesAfter.clone()
        return (result)
    }
    /**
     * Overwrites every data field, including both name parts, with clones from the source cycle.
     */
    public fun copyFrom(cycle: Cycle) {
        // The listener is not copied.
        uniqueName = cycle.uniqueName
        suffix = cycle.suffix
        baseName = cycle.baseName
        samples = cycle.samples.clone()
        counts = cycle.counts.clone()
        durationCounted = cycle.durationCounted.clone()
        startCounted = cycle.startCounted.clone()
        durationCorrUser = cycle.durationCorrUser.clone()
        startCorrUser = cycle.startCorrUser.clone()
        startZeroBusy = cycle.startZeroBusy.clone()
        durationZeroBusy = cycle.durationZeroBusy.clone()
        totalTime = cycle.totalTime
        count = cycle.count
        rounds = cycle.rounds
        intervalNapMin = cycle.intervalNapMin.clone()
        intervalNapMax = cycle.intervalNapMax.clone()
        alarmTypesBefore = cycle.alarmTypesBefore.clone()
        alarmTypesAfter = cycle.alarmTypesAfter.clone()
        alarmTimesBefore = cycle.alarmTimesBefore.clone()
        alarmTimesAfter = cycle.alarmTimesAfter.clone()
        minTime = cycle.minTime
        busyTime = cycle.busyTime
    }
    /**
     * Sizes all four alarm arrays to the sample count, using BellVibration and time 0, so samples
     * should be set before this is called.
     */
    fun resetAlarms() {
        alarmTypesBefore = Array(samples.size) { AlarmType.BellVibration }
        alarmTypesAfter = Array(samples.size) { AlarmType.BellVibration }
        alarmTimesBefore = IntArray(samples.size) { 0 }
        alarmTimesAfter = IntArray(samples.size) { 0 }
    }
    /**
     * Throws NullPointerException if no listener has been set.
     */
    fun notifyListener() {
        listener!!.onPatternSelected(this)
    }
    /**
     * A baseName of "Nap" with suffix "2" gives "Nap 2", while a blank suffix yields just
     * baseName.
     */
    val fullName: String
        get() = if (this.suffix.isBlank()) this.baseName else this.baseName + " " + this.suffix

    @get:Synchronized
    val percentText: String
        get() {
            // Rounds the ratio to two decimals and then truncates it. For example, busyTime 33.337
            // over totalTime 100 gives 3333.7, rounded to 3334, then 33.34, then 33, shown as "33
            // %". A result of 100 or more shows "100%" with no space.
            var p = Math.round(busyTime / totalTime * 10000F )/ 100F
            p = p.toInt().toFloat()
            return if (p >= 100F) "100%" else "${p.toInt()} %"
        }

    @get:Synchronized val percent: Int
        get() {
            // Uses the same calculation, capped at 100. With totalTime 0, a busyTime of 0 gives
            // NaN, which rounds to 0. A positive busyTime gives an infinite ratio that ends at
            // 100.
            var p = Math.round(busyTime / totalTime * 10000F )/ 100F
            p = p.toInt().toFloat()
            return(minOf(p.toInt(),100))
        }
    companion object {
        /**
         * Returns true only when toInt parses the whole string; the init block passes it a single
         * character.
         */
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
