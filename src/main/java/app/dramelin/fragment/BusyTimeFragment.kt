/*
 * Runs the busy-time editor. On each start it reads the stored busy time from AppSettings, wraps
 * it in a BusyTimePresenter that also gets this fragment as its view, and draws the presenter's
 * slot manager on the clock panel and the time-down panel. Edits arrive through the SlotView and
 * ScheduleListener callbacks and the five type buttons. Each edit goes to the presenter and then
 * schedules a delayed copy of the slot manager's segments into AppSettings' busy time. onStart
 * must run before any callback, because it is where busyTimePresenter is set.
 */
package app.dramelin.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import app.schedule.BusyTimePresenter
import app.schedule.ScheduleListener
import app.schedule.TimeSlotManager
import app.schedule.busy.BusyType
import app.schedule.model.Slot
import app.schedule.slot.SlotView
import app.settings2.AppSettings
import app.sleep.segments.SleepSegmentMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import pro.nap.R
import pro.nap.ui.dramelin_setup.busytime.clock.PanelClock4SliderOne
import pro.nap.ui.dramelin_setup.busytime.table.TimeDownPanel

@SuppressLint("ValidFragment")
class BusyTimeFragment : Fragment(), SlotView, ScheduleListener, View.OnClickListener {

    /**
     * A new presenter is built on every onStart; a callback that reaches it before the first
     * onStart throws UninitializedPropertyAccessException.
     */
    private lateinit var busyTimePresenter: BusyTimePresenter

    /**
     * Holds the map read in onStart so that onStop can hand it back to AppSettings.setBusyTime;
     * while it is still null, onStop saves nothing.
     */
    private var busyTimeStore: SleepSegmentMap? = null
    /**
     * Holds the latest pending save so that the next edit can cancel it.
     */
    private var busyTimeJob: Job? = null

    private val mutex: Mutex = Mutex()
    /**
     * The debounced save in launchBusyTime is launched from this scope and runs on the main thread.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.busytime, container, false)
    }

    override fun onStop() {
        super.onStop()

        busyTimeStore?.let { AppSettings.setBusyTime(it) }
    }

    override fun onStart() {
        super.onStart()

        val busyTime = AppSettings.getBusyTime()
        this.busyTimeStore = busyTime
        // Replaces the presenter from any earlier start with one built on the freshly loaded busy
        // time.
        busyTimePresenter = BusyTimePresenter(
            busyTime,
            this
        )
        // Passing true clears the clock's active selection before its slots are set.
        updateBusyTimePanel(true, busyTimePresenter.sliceManager)
        updateTimeDownPanel(busyTimePresenter.sliceManager)
        // Runs on every start, so the same listeners are attached again each time the fragment
        // returns.
        setListeners()
    }

    /**
     * Cancels the previously launched job, then launches a coroutine that copies the slice
     * manager's cycle into the busy time returned by AppSettings.getBusyTime() after a delay of
     * 500 milliseconds. The launched job is stored in busyTimeJob.
     */
    private fun launchBusyTime(scope: CoroutineScope) {
        busyTimeJob?.cancel()
        // For example, with edits at 0 ms and 300 ms, the first job is cancelled during its delay
        // and a single copy runs at about 800 ms. Cancellation only takes effect at a suspension
        // point, so a job already past its delay still finishes its copy.
        busyTimeJob = scope.launch(Dispatchers.Main) {
            delay(500)
            // The target is whatever AppSettings.getBusyTime() returns when the delay ends, not
            // busyTimeStore.
            AppSettings.getBusyTime()
                .copyFrom(busyTimePresenter.sliceManager.toSegmentMap())
        }
    }


    private fun setListeners() {
        val discreteTimeSlider = requireView().findViewById<PanelClock4SliderOne>(R.id.panelClock)
        discreteTimeSlider.setOnPanelClockAlarmChangedListener(this)

        val toggles = arrayOf(
            requireView().findViewById<RelativeLayout>(R.id.button_any_busytime),
            requireView().findViewById<RelativeLayout>(R.id.button_study_busytime),
            requireView().findViewById<RelativeLayout>(R.id.button_exercise_busytime),
            requireView().findViewById<RelativeLayout>(R.id.button_work_busytime),
            requireView().findViewById<RelativeLayout>(R.id.button_important_busytime)
        )
        toggles.forEach { it.setOnClickListener(this) }
    }

    /**
     * On every call it makes the four type buttons other than the any-type button visible, then
     * hands the manager's slots to the clock and redraws it.
     */
    override fun updateBusyTimePanel(resetSelection: Boolean, sliceCollection: TimeSlotManager) {
        requireView().findViewById<RelativeLayout>(R.id.button_study_busytime).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.button_exercise_busytime).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.button_work_busytime).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.button_important_busytime).visibility =
            View.VISIBLE

        val discreteTimeSlider = requireView().findViewById<PanelClock4SliderOne>(R.id.panelClock)
        if (resetSelection) {
            discreteTimeSlider.clearActive()
        }
        discreteTimeSlider.setListSlice(sliceCollection.slots)
        discreteTimeSlider.invalidate()
    }

    /**
     * Each of these callbacks first applies the change through the presenter and only then
     * schedules the save, so the save copies the updated slot manager.
     */
    override fun bind(indexAlarm: Int, context: Context) {
        busyTimePresenter.toggleAlarm(indexAlarm, context)
        launchBusyTime(scope)
    }

    override fun updateTimeDownPanel(sliceCollection: TimeSlotManager) {
        val panel = requireView().findViewById<TimeDownPanel>(R.id.timeDownPanel)
        panel.setListSlice(sliceCollection.slots)
        panel.invalidate()
    }

    override fun updateSlot(indexClockChanged: Int, position: Int, value: Int) {
        busyTimePresenter.changeClock(indexClockChanged, position, value)
        launchBusyTime(scope)
    }

    override fun setSlots(listParameterSlice: List<Slot>) {
        busyTimePresenter.setSlices(listParameterSlice)
        launchBusyTime(scope)
    }

    override fun onClick(v: View) {
        // An id outside the five buttons maps to null, and the click is then ignored without a
        // save.
        val busyType: BusyType? = when (v.id) {
            R.id.button_any_busytime -> BusyType.Any
            R.id.button_study_busytime -> BusyType.Study
            R.id.button_exercise_busytime -> BusyType.Exercise
            R.id.button_work_busytime -> BusyType.Work
            R.id.button_important_busytime -> BusyType.Important
            else -> null
        }

        if (busyType != null) {
            busyTimePresenter.selectBusyType(
                busyType,
                context
            )
            launchBusyTime(scope)
        }
    }
}
