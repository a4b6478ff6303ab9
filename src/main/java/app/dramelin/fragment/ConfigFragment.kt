/*
 * Edits the sleep cycle on a paged setup screen. It keeps two cycles: cycle, which is edited and
 * reloaded from AppSettings on each resume, and emptyCycle, a baseline created from
 * DefaultSchedule and, after the first run, filled from the stored cycle in onActivityCreated.
 * Events from the clock slider and the time-down panel call back into confirm and dismiss. These
 * refresh the summary texts and switch the host's accept and info views, depending on whether the
 * edited cycle differs from the baseline. The restore button copies the baseline back, and onStop
 * writes either the baseline or the edited cycle into AppSettings' cycle.
 */
package app.dramelin.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.cycle.Cycle
import app.cycle.DefaultSchedule
import app.dial.TimeFormat
import app.nap.ui.callbacks.ConfirmListener
import app.nap.ui.callbacks.DismissListener
import app.settings.SleepSettings
import app.settings2.AppSettings
import app.sleep.segments.SleepSegmentMap
import app.storage.Storage
import pro.nap.R
import pro.nap.ui.dramelin_setup.config.PanelClock4SliderOne
import pro.nap.ui.dramelin_setup.config.TimeDownPanel

/**
 * acceptView and infoTabView belong to the host; dismiss shows exactly one of them. They are
 * looked up in the host, so the pager can re-create this page with the no-argument constructor.
 */
class ConfigFragment : Fragment(),
    DismissListener, ConfirmListener {
    private val acceptView: View get() = requireActivity().findViewById(R.id.acept_config_tab)
    private val infoTabView: View get() = requireActivity().findViewById(R.id.info_tab)
    /**
     * Set in updatePanels from the cycle's name, then flipped by each press of the advance button.
     * When it is true the next press calls setSwitchSliderAll; when false, setSwitchSliderOne.
     */
    private var advanced = false
    /**
     * The baseline that differsFrom checks against in confirm, dismiss, restore and onStop.
     */
    val emptyCycle = DefaultSchedule.factory.create() as Cycle
    /**
     * Read when the fragment object is constructed, and replaced in onResume and loadChosenCycle.
     */
    var cycle: Cycle = AppSettings.getCycle()
    private var busyTime: SleepSegmentMap = AppSettings.getBusyTime()
    /** The edited cycle and the baseline, under the names the host reads when accepting. */
    val cycleBusyTime: Cycle get() = cycle
    val initialCycle: Cycle get() = emptyCycle

    init {
        val cycleSettings = Storage.loadCycleSettings()
        // Stored settings are applied to the cycle loaded at construction; onResume later replaces
        // cycle without applying them again.
        cycle.setAlarmTypes(cycleSettings.second, cycleSettings.first)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.config_screen, container, false)
    }

    /**
     * Sums durationCorrUser over the indices of samples, so durationCorrUser needs at least as
     * many entries as samples. Empty samples give 0, and durations 20, 30 and 40 give 90.
     */
    private fun getSleepMinutes(): Int {
        var sum = 0
        cycle.samples.indices.forEach { idx ->
            sum += cycle.durationCorrUser[idx]
        }
        return sum
    }

    /**
     * With a sleep sum of 90, the active text formats 288 − 90 = 198.
     */
    private fun getActiveTimeText(): String {
        // a full day spans 288 units
        return TimeFormat.formatCycleTime(288 - getSleepMinutes())
    }

    private fun getSleepTimeText(): String {
        return TimeFormat.formatCycleTime(getSleepMinutes())
    }

    /**
     * Pushes the cycle and busy time into the clock, and the cycle into the time-down panel. It
     * then sets advanced to true for the five listed names and to false for any other.
     */
    private fun updatePanels() {
        val panel =
            requireView().findViewById<PanelClock4SliderOne>(R.id.shield_config)
        panel.setCycleBusyTime(cycle, busyTime)


        val panel1 =
            requireView().findViewById<TimeDownPanel>(R.id.timeDownPanel)
        panel1.setCycleAndRelayout(cycle)
        val cycleType = cycle.uniqueName
        advanced =
            cycleType == "Dymaxion" || cycleType == "Triphasic" || cycleType == "Uberman" || cycleType == "Testphasic" || cycleType == "Zibiphasic"
    }

    /**
     * Loads a cycle chosen on the pattern page. Without a view yet, onResume loads it later.
     */
    fun loadChosenCycle(chosen: Cycle) {
        // cycle becomes the object that AppSettings.getCycle() returns, with the chosen values
        // copied into it, and never refers to chosen itself.
        cycle = AppSettings.getCycle()
        cycle.copyFrom(chosen)
        // Everything after this line needs a view; before onCreateView, only the copy takes
        // effect.
        if (view == null) return
        updatePanels()
        initSummary()
        dismiss()
    }

    /**
     * The summary is refreshed only when the cycle differs from the baseline; otherwise the texts
     * keep their previous values.
     */
    override fun confirm() {
        if (cycle.differsFrom(emptyCycle))
            updateSummaryTexts()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        requireView().findViewById<PanelClock4SliderOne>(R.id.shield_config)
            .setOnPanelClockSliderChangeListenerContinuous(this)
        requireView().findViewById<PanelClock4SliderOne>(R.id.shield_config)
            .setOnPanelClockChangedListener(this)
        requireView().findViewById<RelativeLayout>(R.id.button_alarms_config).setOnClickListener {
            requireView().findViewById<PanelClock4SliderOne>(R.id.shield_config)
                .setSwitchAlarms()
        }
        requireView().findViewById<RelativeLayout>(R.id.button_advance_config).setOnClickListener {
            if (advanced)
                requireView().findViewById<PanelClock4SliderOne>(R.id.shield_config)
                    .setSwitchSliderAll()
            else
                requireView().findViewById<PanelClock4SliderOne>(R.id.shield_config)
                    .setSwitchSliderOne()
            advanced = !advanced
        }
        requireView().findViewById<RelativeLayout>(R.id.button_restore_config).setOnClickListener {
            // Restore does nothing unless the baseline reports active. The time-down panel is laid
            // out again only when the cycle actually changed, but the alarms are reset and the
            // clock redrawn either way.
            if (emptyCycle.isActive()) {
                if (cycle.differsFrom(emptyCycle)) {
                    cycle.copyFrom(emptyCycle)
                    requireView().findViewById<TimeDownPanel>(R.id.timeDownPanel)
                        ?.setCycleAndRelayout(cycle)
                }
                val shield = requireView().findViewById<PanelClock4SliderOne>(R.id.shield_config);
                shield.resetAlarms()
                shield.setCycleBusyTime(cycle, busyTime)
                updateSummaryTexts()
                requireView().findViewById<LinearLayout>(R.id.rootViewConfig).invalidate()
                dismiss()
            }
        }
        // Each summary text acts as a hold switch: a press turns the clock's setting on, and
        // release or cancel turns it off. Returning true consumes the event so that the later
        // events of the gesture still arrive here.
        requireView().findViewById<TextView>(R.id.textView_sumSleep).setOnTouchListener { _, event ->
            val shield =
                requireView().findViewById<PanelClock4SliderOne>(R.id.shield_config)
            when (event.action) {
                MotionEvent.ACTION_DOWN ->
                    shield.setAlarmEnabled(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    shield.setAlarmEnabled(false)
            }
            true
        }
        requireView().findViewById<TextView>(R.id.textView_SumActiv).setOnTouchListener { _, event ->
            val shield =
                requireView().findViewById<PanelClock4SliderOne>(R.id.shield_config)
            when (event.action) {
                MotionEvent.ACTION_DOWN ->
                    shield.setVibrate(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    shield.setVibrate(false)
            }
            true
        }
        // Links the time-down panel to the clock, so the panel's events go straight to the clock.
        val timeDownPanel = requireView().findViewById<TimeDownPanel>(R.id.timeDownPanel)
        val shieldConfig = requireView().findViewById<PanelClock4SliderOne>(R.id.shield_config)
        timeDownPanel.setListener(shieldConfig)
    }

    private fun setSummaryColors() {
        requireView().findViewById<TextView>(R.id.textView_sumSleep)
            .setBackgroundColor(0xff034cff.toInt())
        requireView().findViewById<TextView>(R.id.textView_SumActiv)
            .setBackgroundColor(0xfffffc39.toInt())
    }

    /**
     * Refreshes the texts from the current cycle, then clears the clock's alarm state.
     */
    private fun initSummary() {
        updateSummaryTexts()
        val shield = requireView().findViewById<PanelClock4SliderOne>(R.id.shield_config)
        shield.resetAlarms()
    }

    /**
     * The differing branch shows the accept view with a red shadow and hides the info tab. When
     * the cycle matches the baseline, the accept view is hidden and the info tab is shown.
     */
    override fun dismiss() {
        if (cycle.differsFrom(emptyCycle)) {
            acceptView.background =
                resources.getDrawable(R.drawable.background_shadow_red, null)
            acceptView.visibility = View.VISIBLE
            infoTabView.visibility = View.GONE
        } else {
            acceptView.setBackgroundColor(0xff000000.toInt())
            acceptView.visibility = View.GONE
            infoTabView.visibility = View.VISIBLE
        }
    }

    /**
     * Every lookup goes through view?., so the call does nothing once the view is gone. One
     * builder serves both labels and is cleared between them.
     */
    private fun updateSummaryTexts() {
        val textActive = StringBuilder()
        textActive.append(getString(R.string.sleep))
            .append(getSleepTimeText())
            .append(" ")
        val view = this.view?.findViewById<TextView>(R.id.textView_sumSleep)
        view?.text = textActive
        textActive.clear()
        textActive.append(getString(R.string.active))
            .append(getActiveTimeText())
            .append(" ")
        val view2 = this.view?.findViewById<TextView>(R.id.textView_SumActiv)
        view2?.text = textActive
        val panel = this.view?.findViewById<TimeDownPanel>(R.id.timeDownPanel)
        panel?.setCycle(cycle)
    }

    /**
     * After the first run, the baseline takes the stored cycle, so later comparisons measure the
     * edits against what was saved.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setSummaryColors()
        if (SleepSettings.getInstance().isFirstTime.not())
            emptyCycle.copyFrom(AppSettings.getCycle())
    }

    override fun onResume() {
        super.onResume()
        // Reloaded each time the page is shown, as the pager keeps it started beside the shown
        // page, so the panels reflect the cycle and busy time changed on the other pages.
        cycle = AppSettings.getCycle()
        busyTime = AppSettings.getBusyTime()
        updatePanels()
        initSummary()
        // Called on every resume, so the same listeners are registered again each time.
        setupListeners()
        dismiss();
    }

    override fun onStop() {
        super.onStop()
        // On leaving the screen, a cycle that differs from an active baseline is stored as the
        // baseline; otherwise the edited cycle is stored. A stop for a help screen keeps the edits.
        val config = if (cycle.differsFrom(emptyCycle) && emptyCycle.isActive() && requireActivity().isFinishing) {
            emptyCycle
        } else {
            cycle
        }
        AppSettings.getCycle().copyFrom(config)
        val shield = requireView().findViewById<PanelClock4SliderOne>(R.id.shield_config)
        shield.waitForLoadCycle()
    }
}
