/*
 * Shows step counts on a line chart at six granularities, from 15-minute slots up to months.
 * onCreate reads the profile step target and derives the day, week and month targets and their
 * limit lines. onResume builds every series from the cached events through buildChartEntries and
 * attaches an empty LineData. The TimeHeader listener then loads one series, installs its axis
 * formatter and target line, and records the range. Each finished draw updates the visible start
 * and end labels, and after a 500 ms debounce it rescales the left axis and fills the max, average
 * and min readouts.
 */
package pro.nap.chart

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import pro.nap.R.id as ResourceIds
import app.sleep.format.TimeAxisFormatter
import app.sleep.granularity.Granularity
import app.sleep.granularity.TimeRangeListener
import app.chart.axis.SleepXAxisRenderer
import app.sleep.cache.SleepCache
import app.profile.ProfileSettings
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.listener.OnDrawListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.nap.R
import pro.nap.chart.ui.timeheader.TimeHeader
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Registers itself in onCreate as both the value-selected listener and the draw listener of
 * chart1, so the chart drives onValueSelected and onDrawRenderedFinished.
 */
class StepScreenCharActivity : BaseChartActivity(), OnChartValueSelectedListener, OnDrawListener {
    /**
     * Pending debounced statistics and axis update; it is cancelled on every new draw and in
     * onDestroy, so only the newest one can run.
     */
    private var drawJob: Job? = null

    /**
     * Each range method loads one series into data1 and sets rangeMillis and anchorMillis, which
     * onValueSelected passes to showDateTime. onChoiceChanged stores currentRange, which
     * onDrawRenderedFinished reads to decide whether the axis must reach the target.
     */
    private val choiceListener = object : TimeRangeListener {
        override fun onSelectionCleared() {
            System.out.println(" button null ")
        }

        override fun onYearSelected() {
            System.out.println(" button year ")
        }

        override fun onMonthSelected() {
            val chart = ResourceIds.chart1
            notifyChartChanged()

            // A series with fewer than two points is not loaded; buildChartEntries pads every
            // series to two entries, so this only fails when no events were built.
            if (quaternaryEntries.size > 1) {
                tertiarySet = LineDataSet(quaternaryEntries, null)
                data1.addDataSet(tertiarySet)
                setData(findViewById(chart), tertiarySet!!)
            }
            // Month totals are built into quaternaryEntries and kept in tertiarySet.
            activeSet = tertiarySet
            rangeMillis = HOUR_MILLIS
            anchorMillis = MINUTE_MILLIS
            // The hour and minute values are passed to the formatter and kept for formatDateTime
            // in onValueSelected.
            val formatter = TimeAxisFormatter("MMM", HOUR_MILLIS, MINUTE_MILLIS)
            findViewById<LineChart>(chart).xAxis.setValueFormatter(formatter)
            val leftAxis = findViewById<LineChart>(chart).axisLeft
            leftAxis.removeAllLimitLines()
            // For day, week and month, minValue is the matching target, so onDrawRenderedFinished
            // keeps the axis top at or above the target line.
            minValue = rightBound

            // thirdAxisFormatter is the month LimitLine created in onCreate, so onCreate must have
            // run before any range is chosen.
            val targetLine = thirdAxisFormatter
            leftAxis.addLimitLine(targetLine!!)
        }

        override fun onWeekSelected() {
            val chart = ResourceIds.chart1
            notifyChartChanged()

            if (tertiaryEntries.size > 1) {
                secondarySet = LineDataSet(tertiaryEntries, null)
                data1.addDataSet(secondarySet)
                setData(findViewById(chart), secondarySet!!)
            }
            // Week totals come from tertiaryEntries and are kept in secondarySet.
            activeSet = secondarySet
            rangeMillis = HOUR_MILLIS
            anchorMillis = MINUTE_MILLIS
            val formatter = TimeAxisFormatter("W-MMM", HOUR_MILLIS, MINUTE_MILLIS)
            findViewById<LineChart>(chart).xAxis.setValueFormatter(formatter)
            val leftAxis = findViewById<LineChart>(chart).axisLeft
            leftAxis.removeAllLimitLines()
            // centerX holds seven times the daily target, the same value as the week limit line.
            minValue = centerX

            val targetLine = secondAxisFormatter
            leftAxis.addLimitLine(targetLine!!)
        }

        override fun onDaySelected() {
            val chart = ResourceIds.chart1
            notifyChartChanged()

            if (secondaryEntries.size > 1) {
                primarySet = LineDataSet(secondaryEntries, null)
                data1.addDataSet(primarySet)
                setData(findViewById(chart), primarySet!!)
            }
            // Daily totals come from secondaryEntries.
            activeSet = primarySet
            rangeMillis = HOUR_MILLIS
            anchorMillis = MINUTE_MILLIS
            val formatter = TimeAxisFormatter("MM-dd\nE", HOUR_MILLIS, MINUTE_MILLIS)
            findViewById<LineChart>(chart).xAxis.setValueFormatter(formatter)
            val leftAxis = findViewById<LineChart>(chart).axisLeft
            leftAxis.removeAllLimitLines()
            // leftBound is the daily target itself.
            minValue = leftBound

            val targetLine = firstAxisFormatter
            leftAxis.addLimitLine(targetLine!!)
        }

        override fun onHourSelected() {
            val chart = ResourceIds.chart1
            notifyChartChanged()

            if (primaryEntries.size > 1) {
                activeSet = LineDataSet(primaryEntries, null)
                data1.addDataSet(activeSet)
                setData(findViewById(chart), activeSet!!)
            }
            rangeMillis = HOUR_MILLIS
            // Hour and 15-minute views use no anchor and get no target line, so the axis follows
            // the data alone.
            anchorMillis = 0L
            val formatter = TimeAxisFormatter("HH", HOUR_MILLIS)
            findViewById<LineChart>(chart).xAxis.setValueFormatter(formatter)
            findViewById<LineChart>(chart).axisLeft.removeAllLimitLines()
        }

        override fun onAllSelected() {
            val chart = ResourceIds.chart1
            notifyChartChanged()

            if (allEntries.size > 1) {
                activeSet = LineDataSet(allEntries, null)
                data1.addDataSet(activeSet)
                setData(findViewById(chart), activeSet!!)
            }
            // allEntries holds one point per 15-minute slot, so the formatter steps by that
            // interval and shows HH:mm.
            rangeMillis = FIFTEEN_MINUTES_MILLIS
            anchorMillis = 0
            val formatter = TimeAxisFormatter("HH:mm", FIFTEEN_MINUTES_MILLIS)
            findViewById<LineChart>(chart).xAxis.setValueFormatter(formatter)
            findViewById<LineChart>(chart).axisLeft.removeAllLimitLines()
        }

        // Summed ranges show the header total in place of the time text; hour and 15-minute views
        // do the reverse. txt_header_total is reached through safe calls, so a layout without it
        // is skipped.
        override fun onChoiceChanged(buttonChoice: Granularity) {
            val chart = ResourceIds.chart1
            if (buttonChoice == Granularity.DAY ||
                buttonChoice == Granularity.WEEK ||
                buttonChoice == Granularity.MONTH
            ) {
                findViewById<TextView>(ResourceIds.txt_time).visibility = View.GONE
                findViewById<TextView>(ResourceIds.txt_header_total)?.visibility = View.VISIBLE
            } else {
                findViewById<TextView>(ResourceIds.txt_time).visibility = View.VISIBLE
                findViewById<TextView>(ResourceIds.txt_header_total)?.visibility = View.GONE
            }

            // The readouts go back to placeholders until a point is touched again.
            findViewById<TextView>(ResourceIds.txt_date).text = getString(R.string.touch_chart)
            findViewById<TextView>(ResourceIds.txt_time).text = getString(R.string.empty)
            findViewById<TextView>(ResourceIds.txt_rate_val).text = getString(R.string.four_empty_minus)

            // The renderer is pointed at whichever set the range method just made active.
            xAxisRenderer?.setChart(activeSet)
            currentRange = buttonChoice
            findViewById<LineChart>(chart).invalidate()
        }
    }

    override var choiceRangeListener: TimeRangeListener = choiceListener

    /**
     * Locale.US keeps the digits fixed; the newline and spaces put the time on a second, indented
     * line under the date.
     */
    val timeFormat = SimpleDateFormat("yyyy-MM-dd \n     HH:mm", Locale.US)

    /**
     * The entry arguments are overwritten: the visible x range is read back from the content
     * rectangle's left-top and right-bottom corners. m and n go unchanged to computeVisibleRange.
     */
    override fun onDrawRenderedFinished(eFirst: Entry, eLast: Entry, m: Int, n: Int) {
        var xMin = eFirst.x.toLong()
        var xMax = eLast.x.toLong()

        val chart = ResourceIds.chart1
        val viewPortHandler = findViewById<LineChart>(chart).viewPortHandler
        val minTransformer =
            findViewById<LineChart>(chart)
                .getValuesByTouchPoint(viewPortHandler.contentLeft(), viewPortHandler.contentTop(), YAxis.AxisDependency.LEFT)
        val maxTransformer = findViewById<LineChart>(chart)
            .getValuesByTouchPoint(viewPortHandler.contentRight(), viewPortHandler.contentBottom(), YAxis.AxisDependency.LEFT)

        xMin = minTransformer.x.toLong()
        xMax = maxTransformer.x.toLong()

        findViewById<TextView>(ResourceIds.text_chart_start_time).text = timeFormat.format(Date(xMin))
        findViewById<TextView>(ResourceIds.text_chart_end_time).text = timeFormat.format(Date(xMax))

        // Repeated draws while panning cancel the earlier job, so the statistics and axis limits
        // are worked out once, 500 ms after the last draw.
        drawJob?.cancel()
        drawJob =
            CoroutineScope(Dispatchers.Main).launch {
                delay(500L)

                val yRange = computeVisibleRange(activeSet, m, n)
                yRange?.let { range ->
                    findViewById<TextView>(ResourceIds.hr_max_val)?.text = range.upper.toInt().toString()
                    findViewById<TextView>(ResourceIds.hr_avg_val)?.text =
                        SleepCache.companion.getStepAverageAsync(Timestamp(xMin), Timestamp(xMax)).toString()
                    findViewById<TextView>(ResourceIds.hr_min_val)?.text = range.lower.toInt().toString()

                    // When lower and upper are equal, the axis limits are left as they were.
                    if (range.lower < range.upper) {
                        findViewById<LineChart>(chart)
                            .setGridBackgroundColor(getColor(R.color.BLACK_LIGHT))
                        findViewById<LineChart>(chart).axisLeft.setAxisMaximum(
                            if (currentRange == Granularity.DAY ||
                                currentRange == Granularity.WEEK ||
                                currentRange == Granularity.MONTH
                            ) {
                                // With a daily target of 8000 and a visible maximum of 5000 the
                                // axis top becomes 8000, so the target line stays visible; a
                                // visible maximum of 12000 keeps 12000.
                                if (minValue < range.upper) range.upper else minValue
                            } else {
                                range.upper
                            }
                        )
                        findViewById<LineChart>(chart).axisLeft.setAxisMinimum(range.lower)
                        // The set, the data and the chart are all told of the change before the
                        // delayed redraw, so the new axis limits are used.
                        activeSet?.notifyDataSetChanged()
                        findViewById<LineChart>(chart).data.notifyDataChanged()
                        findViewById<LineChart>(chart).notifyDataSetChanged()
                        findViewById<LineChart>(chart).postInvalidateDelayed(200L)
                    }
                }
            }
    }

    override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
        // A null entry is shown as x 0 and value 0.
        val dateTime = showDateTime(entry?.x ?: 0f, rangeMillis, anchorMillis)
        findViewById<TextView>(ResourceIds.txt_date).text = dateTime.first
        findViewById<TextView>(ResourceIds.txt_time).text = dateTime.second
        findViewById<TextView>(ResourceIds.txt_rate_val).text = (entry?.y?.toInt() ?: 0).toString()
    }

    override fun onNothingSelected() {}

    override fun onDestroy() {
        drawJob?.cancel()
        super.onDestroy()
    }

    /**
     * afterFinish runs only after finish has been requested.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        afterFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_steps)
        val settings = ProfileSettings.factory.getInstance()
        val profile = settings.init(applicationContext)
        // A target of 10000 gives 10000 per day, 70000 per week and 305000 per month.
        yOffset = profile.targetStep.toFloat()
        leftBound = yOffset
        centerX = yOffset * 7
        rightBound = yOffset * 30.5f

        if (isPortrait) {
            actionBarView?.findViewById<TextView>(ResourceIds.name)?.setText(getText(R.string.title_step))
            findViewById<FrameLayout>(ResourceIds.button_val_max)?.setOnClickListener {
                val highlight = findViewById<LineChart>(ResourceIds.chart1).getHighlightByTouchPoint(40f, 40f)
                highlight?.x
            }
        } else {
            // In landscape the back arrow forces portrait and then, 10 ms later on a background
            // dispatcher, returns to user-controlled rotation so the device can rotate again.
            findViewById<RelativeLayout>(ResourceIds.arrow_back_land)?.setOnClickListener {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                CoroutineScope(Dispatchers.Default).launch {
                    delay(10)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                }
            }
        }

        // With no saved range the screen opens on the daily view.
        if (currentRange == Granularity.NULL) {
            currentRange = Granularity.DAY
        }

        findViewById<TimeHeader>(ResourceIds.time_header).apply {
            setChoice(currentRange)
            setChoiceTimeRangeListener(choiceRangeListener)
        }
        val chart = ResourceIds.chart1
        findViewById<LineChart>(chart).setOnChartValueSelectedListener(this)
        findViewById<LineChart>(chart).setOnDrawListener(this)

        // The three target lines are built once here and only attached when a day, week or month
        // range is chosen. regularTypeface must already be set.
        firstAxisFormatter =
            LimitLine(
                leftBound,
                "Target per day",
                2f,
                getColor(R.color.GREEN_AVERAGE),
                LimitLine.LimitLabelPosition.RIGHT_TOP,
                10f,
                regularTypeface!!,
                10f,
                0f,
                0f
            )
        secondAxisFormatter =
            LimitLine(
                centerX,
                "Target per week",
                2f,
                getColor(R.color.GREEN_AVERAGE),
                LimitLine.LimitLabelPosition.RIGHT_BOTTOM,
                10f,
                regularTypeface!!,
                10f,
                0f,
                0f
            )
        thirdAxisFormatter =
            LimitLine(
                rightBound,
                "Target per month",
                2f,
                getColor(R.color.GREEN_AVERAGE),
                LimitLine.LimitLabelPosition.RIGHT_BOTTOM,
                10f,
                regularTypeface!!,
                10f,
                0f,
                0f
            )
    }

    override fun onResume() {
        // Entries are rebuilt on every resume; an empty or null cache returns early and leaves the
        // earlier series in place.
        buildChartEntries()

        val chart = ResourceIds.chart1
        // A fresh LineData replaces the chart data, so sets loaded before the pause are dropped
        // until a range method adds one again.
        data1 = LineData()
        findViewById<LineChart>(chart).data = data1
        data1.clearValues()
        activeSet?.setVisible(true)

        xAxisRenderer =
            SleepXAxisRenderer(
                findViewById<LineChart>(chart).viewPortHandler,
                findViewById<LineChart>(chart).xAxis,
                findViewById<LineChart>(chart).getTransformer(YAxis.AxisDependency.LEFT),
            )

        configureChart(findViewById<LineChart>(chart))

        super.onResume()
        findViewById<LineChart>(chart).fitScreen()
        // When there are daily totals, the view zooms by zoomLevel, moves to the newest day and
        // shows that day's value as if it had been touched.
        if (secondaryEntries.isNotEmpty()) {
            findViewById<LineChart>(chart).zoomToCenter(zoomLevel, 1f)
            highlightEntry = secondaryEntries.last()
            findViewById<LineChart>(chart).moveViewToX(highlightEntry.x)

            // update displayed values with the latest entry
            onValueSelected(highlightEntry, null)
            // Overrides the value onValueSelected wrote, using the same entry's y.
            findViewById<TextView>(ResourceIds.txt_rate_val).text = highlightEntry.y.toInt().toString()
            activeSet?.notifyDataSetChanged()
        }
        findViewById<LineChart>(chart).data.notifyDataChanged()
        findViewById<LineChart>(chart).notifyDataSetChanged()
        findViewById<LineChart>(chart).invalidate()
    }

    /**
     * Walks the events in order and fills five series from one pass: 15-minute slots, hour totals
     * at hour boundaries, and day, week and month totals at day boundaries. A trailing entry at
     * the last event's time holds each unfinished period.
     */
    fun buildChartEntries() {
        val stepItems = SleepCache.getSleepEvents()
        if (stepItems == null || stepItems.isEmpty()) return
        // Every series is emptied first, so it holds only the entries built below.
        listOf(allEntries, primaryEntries, secondaryEntries, tertiaryEntries, quaternaryEntries).forEach { it.clear() }

        // 576 events give a zoom level of 2.
        zoomLevel = stepItems.size / 288f
        val min = stepItems.firstOrNull()?.date?.time
        // The first event must have a date, or this throws.
        updateDateLabels(min!!)
        var x1: Long = stepItems.firstOrNull()?.date?.time ?: 0
        // x3 keeps the first event's time and is only checked for zero when padding.
        var x3: Long = x1

        // Running sums: xB holds steps in the current hour, xA the finished hours of the current
        // day, xC the finished days of the current week, and xD those of the current month.
        var xA = 0
        var xB = 0
        var xC = 0
        var xD = 0

        for (item in stepItems) {
            if (item == null) continue
            // An event without a date gets a negative diff and goes to the flooring branch.
            val startMillis = item.date?.time ?: Long.MIN_VALUE
            val steps = item.stepCount
            var missingFifteenMin = false

            // gaps longer than the threshold are filled with zero entries
            do {
                val diff = startMillis - x1
                val target =
                    if (diff > TWENTY_MINUTES_MILLIS) {
                        x1 += FIFTEEN_MINUTES_MILLIS
                        missingFifteenMin = true
                        0
                    } else {
                        // Floors to a multiple of FIFTEEN_MINUTES_MILLIS, so 10:52 lands on 10:45.
                        // Two items in the same slot give two entries at the same x.
                        x1 = startMillis - (startMillis % FIFTEEN_MINUTES_MILLIS)
                        missingFifteenMin = false
                        steps
                    }

                allEntries.add(Entry(x1.toFloat(), target.toFloat()))
                // The hour test works on epoch milliseconds, so boundaries are whole hours of
                // epoch time.
                val isHour = (x1 % HOUR_MILLIS == 0L)
                xB += target

                if (isHour) {
                    // The entry at the hour boundary holds the steps since the previous boundary,
                    // including this slot.
                    primaryEntries.add(Entry(x1.toFloat(), xB.toFloat()))

                    if (isDayChanged(x1)) {
                        // dayTotal is the closed day: its finished hours plus the hour just ended.
                        val dayTotal = xA + xB
                        // The day just closed still belongs to the week and month that end at
                        // this boundary.
                        if (isNewWeek(x1)) {
                            tertiaryEntries.add(Entry(x1.toFloat(), (xC + dayTotal).toFloat()))
                            xC = 0
                        } else {
                            xC += dayTotal
                        }
                        if (isMonthChanged(x1)) {
                            quaternaryEntries.add(Entry(x1.toFloat(), (xD + dayTotal).toFloat()))
                            xD = 0
                        } else {
                            xD += dayTotal
                        }

                        secondaryEntries.add(Entry(x1.toFloat(), dayTotal.toFloat()))
                        xA = 0
                    } else {
                        // The day continues, so the finished hour joins its running total.
                        xA += xB
                    }
                    xB = 0
                }
            } while (missingFifteenMin)
        }

        // Whatever has not reached a boundary is added to the week and month remainders, so every
        // series ends with its open period.
        val dayRemainder = xA + xB
        val weekRemainder = xC + dayRemainder
        val monthRemainder = xD + dayRemainder

        val lastItemTime = stepItems.lastOrNull()?.date?.time ?: 0
        primaryEntries.add(Entry(lastItemTime.toFloat(), xB.toFloat()))
        secondaryEntries.add(Entry(lastItemTime.toFloat(), dayRemainder.toFloat()))
        tertiaryEntries.add(Entry(lastItemTime.toFloat(), weekRemainder.toFloat()))
        quaternaryEntries.add(Entry(lastItemTime.toFloat(), monthRemainder.toFloat()))

        // A series left with one entry gets a zero point one hour before the last slot, inserted
        // at the front so x stays ascending and the two-entry check in the range methods passes.
        if (x3 != 0L) {
            if (primaryEntries.size < 2)
                primaryEntries.add(0, Entry((x1 - HOUR_MILLIS).toFloat(), 0f))

            if (secondaryEntries.size < 2)
                secondaryEntries.add(0, Entry((x1 - HOUR_MILLIS).toFloat(), 0f))

            if (tertiaryEntries.size < 2)
                tertiaryEntries.add(0, Entry((x1 - HOUR_MILLIS).toFloat(), 0f))

            if (quaternaryEntries.size < 2)
                quaternaryEntries.add(0, Entry((x1 - HOUR_MILLIS).toFloat(), 0f))
        }
    }
}
