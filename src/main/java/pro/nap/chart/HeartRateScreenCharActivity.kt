/*
 * Shows a heart-rate history as a line chart at five granularities and keeps the readout texts
 * matched to what is on screen. On resume, buildEntries turns the cached readings into five
 * series: every slot, hourly averages, and day, week and month averages of positive readings. The
 * time header then picks one series through choiceRangeListener, which wraps it in a data set,
 * adds it to data1 and sets the axis formatter plus the rangeMillis and anchorMillis that
 * onValueSelected passes to showDateTime. Tapping a point fills the date, time and rate texts.
 * Each finished draw updates the start and end labels at once, and the maximum, average and
 * minimum after a debounce.
 */
package pro.nap.chart

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import pro.nap.R.id as ResourceIds
import app.chart.axis.SleepXAxisRenderer
import app.sleep.format.TimeAxisFormatter
import app.sleep.granularity.Granularity
import app.sleep.granularity.TimeRangeListener
import app.sleep.cache.SleepCache
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis.AxisDependency
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.listener.OnDrawListener
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.nap.R
import pro.nap.chart.ui.timeheader.TimeHeader

/**
 * Acts as its own tap listener and draw listener on chart1; both are registered at the end of
 * onCreate.
 */
class HeartRateScreenCharActivity : BaseChartActivity(), OnChartValueSelectedListener, OnDrawListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_heart_rate)
        if (isPortrait) {
            //на порт.
            actionBarView?.findViewById<TextView>(ResourceIds.name)?.text =
                getText(R.string.title_heart_rate)
            findViewById<FrameLayout>(ResourceIds.button_val_max)?.setOnClickListener {
                findViewById<LineChart>(ResourceIds.chart1).getHighlightByTouchPoint(40f, 40f)
                    ?.x
            }
        } else {
            //на лендсц.
            findViewById<RelativeLayout>(ResourceIds.arrow_back_land)?.setOnClickListener {
                // Forcing portrait rotates the screen back; after 10 ms the request is reset to
                // FULL_USER, so the user's rotation setting applies again instead of staying
                // locked to portrait.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                CoroutineScope(Dispatchers.IO).launch {
                    delay(10)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                }
            }
        }

        // A NULL range is treated as ALL, so the header is never given NULL as its starting
        // choice.
        if (currentRange == Granularity.NULL) {
            currentRange = Granularity.ALL
        }
        findViewById<TimeHeader>(ResourceIds.time_header).setChoice(currentRange)
        findViewById<TimeHeader>(ResourceIds.time_header).setChoiceTimeRangeListener(
            choiceRangeListener
        )
        findViewById<LineChart>(ResourceIds.chart1).setOnChartValueSelectedListener(this)
        findViewById<LineChart>(ResourceIds.chart1).setOnDrawListener(this)
    }

    /**
     * Handles header choices. onChoiceChanged resets the readout texts, and each per-range
     * callback swaps in one series and its axis format.
     */
    var timeRangeListener: TimeRangeListener = object : TimeRangeListener {
        override fun onChoiceChanged(buttonChoice: Granularity) {
            // The time text is shown for every choice except DAY, WEEK and MONTH; for example, ALL
            // and HOUR keep it visible and DAY hides it.
            if (buttonChoice != Granularity.DAY && buttonChoice != Granularity.WEEK && buttonChoice != Granularity.MONTH) {
                findViewById<TextView>(ResourceIds.txt_time).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(ResourceIds.txt_time).visibility = View.GONE
            }
            // The texts go back to placeholders because the values shown belong to the previous
            // series.
            findViewById<TextView>(ResourceIds.txt_date).text = getString(R.string.touch_chart)
            findViewById<TextView>(ResourceIds.txt_time).text = getString(R.string.four_empty_minus)
            findViewById<TextView>(ResourceIds.txt_rate_val).text = getString(R.string.four_empty_minus)
            findViewById<TextView>(ResourceIds.txt_unit).text = getString(R.string.empty)
            xAxisRenderer?.setChart(activeSet)
            currentRange = buttonChoice
            findViewById<LineChart>(ResourceIds.chart1).invalidate()
        }

        // Hour view plots primaryEntries, the hourly averages, labelled by hour; rangeMillis
        // HOUR_MILLIS with anchor 0 is what onValueSelected hands to showDateTime for these
        // points.
        override fun onHourSelected() {
            notifyChartChanged()
            // With no entries, nothing is added and activeSet keeps the previous series.
            if (primaryEntries.size > 0) {
                activeSet = LineDataSet(primaryEntries, null)
                data1.addDataSet(activeSet)
                setData(findViewById<LineChart>(ResourceIds.chart1), activeSet!!, getColor(R.color.RED), ContextCompat.getDrawable(applicationContext, R.drawable.chart_red_gradient))
            }
            rangeMillis = HOUR_MILLIS
            anchorMillis = 0
            findViewById<LineChart>(ResourceIds.chart1).getXAxis().setValueFormatter(TimeAxisFormatter("HH", HOUR_MILLIS))
        }

        // Month view plots quaternaryEntries, one average per month boundary, labelled with the
        // month name.
        override fun onMonthSelected() {
            notifyChartChanged()
            if (quaternaryEntries.size > 0) {
                activeSet = LineDataSet(quaternaryEntries, null)
                data1.addDataSet(activeSet)
                setData(findViewById<LineChart>(ResourceIds.chart1), activeSet!!, getColor(R.color.RED), ContextCompat.getDrawable(applicationContext, R.drawable.chart_red_gradient))
            }
            rangeMillis = HOUR_MILLIS
            anchorMillis = MINUTE_MILLIS
            findViewById<LineChart>(ResourceIds.chart1).getXAxis().setValueFormatter(TimeAxisFormatter("MMM", HOUR_MILLIS, MINUTE_MILLIS))
        }

        // All view plots allEntries, one point per slot, labelled with hour and minute.
        override fun onAllSelected() {
            notifyChartChanged()
            if (allEntries.size > 0) {
                activeSet = LineDataSet(allEntries, null)
                data1.addDataSet(activeSet)
                setData(findViewById<LineChart>(ResourceIds.chart1), activeSet!!, getColor(R.color.RED), ContextCompat.getDrawable(applicationContext, R.drawable.chart_red_gradient))
            }
            rangeMillis = FIFTEEN_MINUTES_MILLIS
            anchorMillis = 0
            findViewById<LineChart>(ResourceIds.chart1).getXAxis().setValueFormatter(TimeAxisFormatter("HH:mm", FIFTEEN_MINUTES_MILLIS))
        }

        // Clearing the selection and choosing a year only print to standard output; the chart
        // keeps its current series.
        override fun onSelectionCleared() {System.out.println(" button null ")}
        override fun onYearSelected() {System.out.println(" button year ")}

        // Week view plots tertiaryEntries, one average per week boundary.
        override fun onWeekSelected() {
            notifyChartChanged()
            if (tertiaryEntries.size > 0) {
                activeSet = LineDataSet(tertiaryEntries, null)
                data1.addDataSet(activeSet)
                setData(findViewById<LineChart>(ResourceIds.chart1), activeSet!!, getColor(R.color.RED), ContextCompat.getDrawable(applicationContext, R.drawable.chart_red_gradient))
            }
            rangeMillis = HOUR_MILLIS
            anchorMillis = MINUTE_MILLIS
            findViewById<LineChart>(ResourceIds.chart1).getXAxis().setValueFormatter(TimeAxisFormatter("W-MMM", HOUR_MILLIS, MINUTE_MILLIS))
        }

        // Day view plots secondaryEntries, one average per day boundary, labelled with the date on
        // one line and the weekday below it.
        override fun onDaySelected() {
            notifyChartChanged()
            if (secondaryEntries.size > 0) {
                activeSet = LineDataSet(secondaryEntries, null)
                data1.addDataSet(activeSet)
                setData(findViewById<LineChart>(ResourceIds.chart1), activeSet!!, getColor(R.color.RED), ContextCompat.getDrawable(applicationContext, R.drawable.chart_red_gradient))
            }
            rangeMillis = HOUR_MILLIS
            anchorMillis = MINUTE_MILLIS
            findViewById<LineChart>(ResourceIds.chart1).getXAxis().setValueFormatter(TimeAxisFormatter("MM-dd\nE", HOUR_MILLIS, MINUTE_MILLIS))
        }
    }

    /**
     * Overrides the base listener with the object above. timeRangeListener is declared first, so
     * it is already initialised when this initializer reads it.
     */
    override var choiceRangeListener: TimeRangeListener = timeRangeListener

    /**
     * Rebuilds the series from the cache, replaces the chart data and installs a fresh x-axis
     * renderer before the base class resumes. After that, the view is reset and, if there is data,
     * zoomed and scrolled to the latest slot, whose value is shown as selected.
     */
    override fun onResume() {
        buildEntries()
        // A new LineData on each resume drops the sets that earlier range selections added.
        data1 = LineData()
        findViewById<LineChart>(ResourceIds.chart1).data = data1
        data1.clearValues()
        activeSet?.setVisible(true)
        // The renderer takes the chart's own viewport, x axis and left-axis transformer, so it
        // maps x values the same way the chart does.
        xAxisRenderer = (
            SleepXAxisRenderer(
                findViewById<LineChart>(ResourceIds.chart1).viewPortHandler,
                findViewById<LineChart>(ResourceIds.chart1).xAxis,
                findViewById<LineChart>(ResourceIds.chart1).getTransformer(AxisDependency.LEFT)
            )
        )
        configureChart(findViewById<LineChart>(ResourceIds.chart1))
        super.onResume()
        // fitScreen clears any earlier zoom, so zoomToCenter below scales from the unzoomed view.
        findViewById<LineChart>(ResourceIds.chart1).fitScreen()
        if (allEntries.isNotEmpty()) {
            // zoomLevel comes from buildEntries as the reading count over 288; for example, 576
            // readings give a 2x horizontal zoom, and the y scale stays at 1.
            findViewById<LineChart>(ResourceIds.chart1).zoomToCenter(zoomLevel, 1f)
            highlightEntry = allEntries.last()
            findViewById<LineChart>(ResourceIds.chart1).moveViewToX(highlightEntry.x)
            // A null highlight is enough because onValueSelected only reads the entry.
            onValueSelected(highlightEntry, null)
            findViewById<TextView>(ResourceIds.txt_rate_val).text = highlightEntry.y.toInt().toString()
            findViewById<TextView>(ResourceIds.txt_unit).text = getString(R.string.unit_heart_rate)
        }
        //Добавляем границы
        findViewById<LineChart>(ResourceIds.chart1).getAxisLeft().enableGridDashedLine(10f, 0F, 0F)
        // The y axis is fixed to the range 20 to 220 whatever the data holds.
        findViewById<LineChart>(ResourceIds.chart1).getAxisLeft().setAxisMaxValue(220f)
        findViewById<LineChart>(ResourceIds.chart1).getAxisLeft().setAxisMinValue(20f)
        findViewById<LineChart>(ResourceIds.chart1).getAxisLeft().setDrawLimitLinesBehindData(true)
        // Two reference lines, 150 labelled at top right and 40 at bottom right, are drawn behind
        // the data as set above; regularTypeface must be non-null here or this throws.
        val limitLine = LimitLine(
            150f,
            "Max heart rate",
            2f,
            getColor(R.color.RED_AVERAGE),
            LimitLine.LimitLabelPosition.RIGHT_TOP,
            10f,
            regularTypeface!!, 10f, 0f, 0f
        )
        val limitLine2 = LimitLine(
            40f,
            "Min heart rate",
            2f,
            getColor(R.color.RED_AVERAGE),
            LimitLine.LimitLabelPosition.RIGHT_BOTTOM,
            10f,
            regularTypeface!!, 10f, 0f, 0f
        )
        findViewById<LineChart>(ResourceIds.chart1).getAxisLeft().addLimitLine(limitLine)
        findViewById<LineChart>(ResourceIds.chart1).getAxisLeft().addLimitLine(limitLine2)

        // Data, chart and view are refreshed in that order, so the new axis limits and lines are
        // measured before drawing.
        findViewById<LineChart>(ResourceIds.chart1).getData().notifyDataChanged()
        findViewById<LineChart>(ResourceIds.chart1).notifyDataSetChanged()
        findViewById<LineChart>(ResourceIds.chart1).invalidate()
    }

    /**
     * Averages only the values above zero, since gap points and missing rates are stored as 0. For
     * example, [0, 60, 80] gives 70f, and a list with no positive value gives 0f instead of
     * dividing by zero.
     */
    fun averagePositive(list: MutableList<Int>): Float {
        var sum = 0
        var count = 0
        list.forEach { rate ->
            if (rate > 0) {
                sum += rate
                count++
            }
        }
        return if (count > 0) sum.toFloat() / count else 0f
    }

    /**
     * Turns the cached readings into the five series in one pass. Each dated reading is placed on
     * a slot grid, and gaps get zero points. When a point lands on an hour boundary, the hour
     * bucket is closed into primaryEntries, and a day, week or month bucket is emitted too when
     * the base class reports a new period. After the loop, the leftover buckets are flushed at the
     * last reading's time.
     */
    fun buildEntries() {
        val rates = SleepCache.companion.getHeartRatesAsync()
        // A null or empty cache returns before clearing, so the previously built series stay in
        // place.
        if (rates == null || rates.isEmpty()) return
        // Every series is emptied first, so it holds only the entries built below.
        listOf(allEntries, primaryEntries, secondaryEntries, tertiaryEntries, quaternaryEntries).forEach { it.clear() }
        // The zoom factor is the reading count over 288; for example, 2016 readings give 7f.
        val sevenDaysInMillis = rates.size / 288f
        zoomLevel = sevenDaysInMillis
        // prevRateTotal and rateCount accumulate the current hour; the three lists below collect
        // positive values for the current day, week and month.
        var prevRateTotal = 0
        var rateCount = 0
        // lastClosedHour stops a second point at the same hour boundary from closing that hour
        // twice.
        var lastClosedHour = -1L
        val dayRateValues = mutableListOf<Int>()
        val weekRateValues = mutableListOf<Int>()
        val monthRateValues = mutableListOf<Int>()
        val firstDate = rates.firstOrNull { it?.date != null }?.date?.time
        // Throws if no reading has a date.
        updateDateLabels(firstDate!!)
        // Starting at the first dated reading's time means that reading never causes gap filling.
        var prevPointTime: Long = firstDate ?: 0
        val iter = rates.iterator()
        while (iter.hasNext()) {
            // Null readings are skipped here, and readings without a date are skipped by the let
            // below.
            val heartRate = iter.next() ?: continue
            heartRate.getDateMillis()?.let { currentTime ->
                val intValue: Int = heartRate.getRateValue() ?: 0
                var rateValue: Int
                var gapClosed: Boolean
                // a gap longer than one slot is filled with zero points slot by slot
                do {
                    rateValue = 0
                    gapClosed = true
                    // While the reading is more than FIFTEEN_MIN_TEN_SEC_MILLIS past the last
                    // point, one zero point is added a slot later and the loop repeats. For
                    // example, with the threshold just over one slot, a reading exactly three
                    // slots after the last point adds two zero points before its own.
                    if (currentTime - prevPointTime > FIFTEEN_MIN_TEN_SEC_MILLIS) {
                        rateValue = 0
                        prevPointTime += FIFTEEN_MINUTES_MILLIS
                        gapClosed = false
                    } else {
                        // Within the threshold, the point snaps down to the slot grid: with a
                        // 900000 ms slot, time 1000000 lands on 900000. Out-of-order readings,
                        // whose difference is negative, also take this branch.
                        prevPointTime = currentTime - currentTime % FIFTEEN_MINUTES_MILLIS
                        rateValue = intValue
                    }
                    val xValue = prevPointTime.toFloat()
                    allEntries.add(Entry(xValue, rateValue.toFloat()))
                    // Only the first point that falls exactly on an hour boundary closes the hourly
                    // bucket. The reading at that point is counted in the hour it closes.
                    if (prevPointTime % HOUR_MILLIS == 0L && prevPointTime != lastClosedHour) {
                        lastClosedHour = prevPointTime
                        // Only positive values are summed, so zero points neither lower the hour
                        // average nor reach the day, week and month lists.
                        if (rateValue > 0) {
                            prevRateTotal += rateValue
                            rateCount++
                            dayRateValues.add(rateValue)
                            weekRateValues.add(rateValue)
                            monthRateValues.add(rateValue)
                        }
                        // The hour point is the integer mean of the bucket; for example, 61 and 62
                        // give 61, and an hour with no positive value plots 0.
                        primaryEntries.add(
                            if (rateCount == 0) Entry(xValue, prevRateTotal.toFloat())
                            else Entry(xValue, (prevRateTotal / rateCount).toFloat())
                        )
                        // Day, week and month changes are checked only at hour boundaries, so a
                        // period closes at the first hour point the base class counts as new, and
                        // its point sits at that hour.
                        if (isDayChanged(prevPointTime)) {
                            secondaryEntries.add(Entry(xValue, averagePositive(dayRateValues)))
                            dayRateValues.clear()
                        }
                        if (isNewWeek(prevPointTime)) {
                            tertiaryEntries.add(Entry(xValue, averagePositive(weekRateValues)))
                            weekRateValues.clear()
                        }
                        if (isMonthChanged(prevPointTime)) {
                            quaternaryEntries.add(Entry(xValue, averagePositive(monthRateValues)))
                            monthRateValues.clear()
                        }
                        // The hour totals reset after every boundary, even one with no positive
                        // readings.
                        prevRateTotal = 0
                        rateCount = 0
                    } else {
                        if (rateValue > 0) {
                            prevRateTotal += rateValue
                            rateCount++
                            dayRateValues.add(rateValue)
                            weekRateValues.add(rateValue)
                            monthRateValues.add(rateValue)
                        }
                    }
                } while (!gapClosed)
            }
        }
        // The open buckets are flushed at the last reading's own time, not at a slot time; this
        // throws if the last reading is null or undated.
        val finalXValue = rates.lastOrNull()?.getDateMillis()
        val finalTimeFloat = finalXValue?.toFloat()!!
        primaryEntries.add(
            if (rateCount == 0) Entry(finalTimeFloat, prevRateTotal.toFloat())
            else Entry(finalTimeFloat, (prevRateTotal / rateCount).toFloat())
        )
        secondaryEntries.add(Entry(finalTimeFloat, averagePositive(dayRateValues)))
        tertiaryEntries.add(Entry(finalTimeFloat, averagePositive(weekRateValues)))
        quaternaryEntries.add(Entry(finalTimeFloat, averagePositive(monthRateValues)))
        // Each series shorter than two points gets a zero point prepended, so a single point still
        // forms a line. The new point sits one slot before the last slot for allEntries and one
        // hour before it for the others, since prevPointTime now holds the last slot reached.
        if (firstDate != 0L) {
            if (allEntries.size < 2) allEntries.add(
                0,
                Entry((prevPointTime - FIFTEEN_MINUTES_MILLIS).toFloat(), 0f)
            )
            if (primaryEntries.size < 2) primaryEntries.add(
                0,
                Entry((prevPointTime - HOUR_MILLIS).toFloat(), 0f)
            )
            if (secondaryEntries.size < 2) secondaryEntries.add(
                0,
                Entry((prevPointTime - HOUR_MILLIS).toFloat(), 0f)
            )
            if (tertiaryEntries.size < 2) tertiaryEntries.add(
                0,
                Entry((prevPointTime - HOUR_MILLIS).toFloat(), 0f)
            )
            if (quaternaryEntries.size < 2) quaternaryEntries.add(
                0,
                Entry((prevPointTime - HOUR_MILLIS).toFloat(), 0f)
            )
        }
    }

    /**
     * Shows the picked point: showDateTime turns x into a date and time pair using the rangeMillis
     * and anchorMillis set by the current range, and y is truncated to an integer. A null entry
     * shows x as 0 and the rate as 0.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val dateTimePair = showDateTime(e?.x ?: 0f, rangeMillis, anchorMillis)
        findViewById<TextView>(ResourceIds.txt_date).text = dateTimePair.first
        findViewById<TextView>(ResourceIds.txt_time).text = dateTimePair.second
        findViewById<TextView>(ResourceIds.txt_rate_val).text = (e?.y?.toInt() ?: 0).toString()
        findViewById<TextView>(ResourceIds.txt_unit).text = getString(R.string.unit_heart_rate)
    }

    override fun onNothingSelected() {}
    /**
     * Cancelling the pending statistics job keeps it from writing to this activity's views after
     * destruction.
     */
    override fun onDestroy() {
        updateJob?.cancel()
        super.onDestroy()
    }
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        afterFinish()
    }

    /**
     * Holds the single pending statistics update; each new draw cancels the previous one, so only
     * the last draw within 500 ms runs.
     */
    private var updateJob: Job? = null

    /**
     * Called after each chart draw with the first and last visible entries and their indices. The
     * edge labels change at once, while the max, average and min wait for the debounced job.
     */
    override fun onDrawRenderedFinished(
        eFirst: Entry,
        eLast: Entry,
        start: Int,
        end: Int
    ) {
        var startTS = eFirst.x.toLong()
        var endTS = eLast.x.toLong()
        val viewPortHandler = findViewById<LineChart>(ResourceIds.chart1).viewPortHandler

        val topLeftValue = findViewById<LineChart>(ResourceIds.chart1).getValuesByTouchPoint(viewPortHandler.contentLeft(), viewPortHandler.contentTop(), AxisDependency.LEFT)
        val bottomRightValue = findViewById<LineChart>(ResourceIds.chart1).getValuesByTouchPoint(viewPortHandler.contentRight(), viewPortHandler.contentBottom(), AxisDependency.LEFT)

        // The entry x values are replaced by the values at the content area's left and right
        // edges, so the labels show the visible time span even where no point sits at an edge.
        startTS = topLeftValue.x.toLong()
        endTS = bottomRightValue.x.toLong()

        findViewById<TextView>(ResourceIds.text_chart_start_time).text =
            dateFormat.format(Date(startTS))
        findViewById<TextView>(ResourceIds.text_chart_end_time).text =
            dateFormat.format(Date(endTS))

        updateJob?.cancel()
        // Runs on the main thread after a 500 ms wait; a redraw during that time cancels it, so
        // scrolling and zooming recompute only once they settle.
        updateJob = CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            // Max and min come from activeSet between the drawn indices, while the average comes
            // from SleepCache for the visible time span rather than from the plotted points.
            // Nothing is updated when this returns null.
            val aggregates = computeVisibleRange(activeSet, start, end)
            aggregates?.let {
                findViewById<TextView>(ResourceIds.hr_max_val)?.text =
                    it.upper.toInt().toString()

                findViewById<TextView>(ResourceIds.hr_avg_val)?.text =
                    SleepCache.getAverage(
                        Timestamp(startTS),
                        Timestamp(endTS)
                    ).toString()

                findViewById<TextView>(ResourceIds.hr_min_val)?.text =
                    it.lower.toInt().toString()

                activeSet?.notifyDataSetChanged()
                findViewById<LineChart>(ResourceIds.chart1).getData().notifyDataChanged()
                findViewById<LineChart>(ResourceIds.chart1).notifyDataSetChanged()
                findViewById<LineChart>(ResourceIds.chart1).postInvalidateDelayed(200)
            }
        }
    }

    /**
     * Edge label format: the date on the first line and the time, indented, on the second,
     * formatted with the device's default locale.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd \n     HH:mm")

}
