/*
 * Shows calorie readings from SleepCache on a line chart at five granularities: quarter-hour
 * slots, hours, days, weeks and months. loadChartData builds one entry list per granularity from
 * the sleep events. The TimeRangeListener then makes one list the active data set, sets the x-axis
 * formatter, rangeMillis and anchorMillis, and for day, week and month adds a target limit line
 * and sets minValue. After each draw, the labels for the visible span are updated at once, and the
 * left axis plus max, average and min values are refreshed after a 500 ms debounce. onCreate must
 * build the target bounds and limit lines before any range handler adds them.
 */
package pro.nap.chart

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.data.Entry

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.listener.OnDrawListener

import app.sleep.format.TimeAxisFormatter
import app.chart.axis.SleepXAxisRenderer
import app.sleep.granularity.Granularity
import app.sleep.granularity.TimeRangeListener
import app.sleep.cache.SleepCache
import app.profile.ProfileSettings

import pro.nap.chart.ui.timeheader.TimeHeader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import pro.nap.R

/**
 * Implements both chart listeners itself, so onCreate registers the activity directly on chart1
 * for taps and for draw callbacks.
 */
class CaloriesScreenCharActivity : BaseChartActivity(), OnChartValueSelectedListener,
    OnDrawListener {

    /**
     * Holds the pending debounced update. Each new draw cancels it and starts a new one, so only
     * the last draw in a 500 ms burst rescales the axis. onDestroy cancels it too.
     */
    private var renderJob: Job? = null

    /**
     * A null entry is ignored. The x value is turned into date and time text using the rangeMillis
     * and anchorMillis set by the last range handler, so the same x can read differently per
     * granularity. y is truncated, so 12.9 shows as 12.
     */
    override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
        entry ?: return
        val (date, time) = showDateTime(entry.x, rangeMillis, anchorMillis)
        findViewById<TextView>(R.id.txt_date).text = date
        findViewById<TextView>(R.id.txt_time).text = time
        findViewById<TextView>(R.id.txt_rate_val).text = entry.y.toInt().toString()
    }

    /**
     * Called by the chart after each render with the first and last visible entries and their
     * indices. The indices bound the min/max search, while the pixel-derived times drive the
     * labels and the average.
     */
    override fun onDrawRenderedFinished(eFirst: Entry, eLast: Entry, startIndex: Int, endIndex: Int) {

        var startVisibleTime = eFirst.x.toLong()
        var endVisibleTime = eLast.x.toLong()

        val chart = findViewById<LineChart>(R.id.chart1)

        val viewPortHandler = chart.viewPortHandler

        // Converts the top-left corner of the content area into chart values; its x is the time at
        // the left edge of the view.
        val center = chart.getValuesByTouchPoint(
            viewPortHandler.contentLeft(),
            viewPortHandler.contentTop(),
            YAxis.AxisDependency.LEFT)
        // The bottom-right corner gives the time at the right edge.
        val end = chart.getValuesByTouchPoint(
            viewPortHandler.contentRight(),
            viewPortHandler.contentBottom(),
            YAxis.AxisDependency.LEFT)
        // The labels and the average use the times returned by chart.getValuesByTouchPoint, not
        // the times of eFirst and eLast. The coroutine captures these values.
        startVisibleTime = center.x.toLong()
        endVisibleTime = end.x.toLong()
        // The date pattern contains a line break, so each edge label shows the date above the
        // time.
        findViewById<TextView>(R.id.text_chart_start_time).text = dateFormat.format(Date(startVisibleTime))
        findViewById<TextView>(R.id.text_chart_end_time).text = dateFormat.format(Date(endVisibleTime))

        renderJob?.cancel() // Cancel previous job if still running.
        // Runs on Main so the view updates inside are on the UI thread. The scope is not tied to
        // the lifecycle, so the job is tracked in renderJob for cancelling.
        renderJob = CoroutineScope(Dispatchers.Main).launch {
            delay(500)

            // The min and max come only from activeSet entries between the visible indices. A null
            // result ends the job and leaves the previous labels and axis in place.
            val range = computeVisibleRange(activeSet, startIndex, endIndex) ?: return@launch

            findViewById<TextView>(R.id.hr_max_val)?.text = range.upper.toInt().toString()
            // The average is asked of SleepCache for the visible time window rather than computed
            // from the plotted entries.
            findViewById<TextView>(R.id.hr_avg_val)?.text = SleepCache.getAverageValue(Timestamp(startVisibleTime), Timestamp(endVisibleTime)).toString()
            findViewById<TextView>(R.id.hr_min_val)?.text = range.lower.toInt().toString()

            // Rescaling happens only when the visible values have a real spread. A flat or
            // single-value window keeps the current axis bounds.
            if(range.lower < range.upper) {
                // For day, week and month the top is at least minValue, the target bound set by
                // the handler, so the target line stays on screen. Example: target 2000 gives a
                // day bound of 2200; a visible max of 1500 yields 2200, and 2600 yields 2600.
                val chartTargetLimit = if(currentRange == Granularity.DAY
                    || currentRange == Granularity.WEEK
                    || currentRange == Granularity.MONTH){
                    if(minValue < range.upper) range.upper else minValue
                }else {
                    range.upper
                }

                findViewById<LineChart>(R.id.chart1).axisLeft.setAxisMaximum(chartTargetLimit)
                findViewById<LineChart>(R.id.chart1).axisLeft.setAxisMinimum(range.lower)

                // The set, the data and the chart are each told of the change so the new axis
                // bounds take effect before the delayed redraw.
                activeSet?.notifyDataSetChanged()
                findViewById<LineChart>(R.id.chart1).data.notifyDataChanged()
                findViewById<LineChart>(R.id.chart1).notifyDataSetChanged()

                findViewById<LineChart>(R.id.chart1).postInvalidateDelayed(200)
            }
        }
    }
    /**
     * Locale.US keeps the digits and layout independent of the device locale. As a property
     * initializer it is ready before any draw callback uses it.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd \n     HH:mm", Locale.US)


    override fun onNothingSelected() {
    }

    override fun onDestroy() {
        // Cancelled before super so a pending update does not touch views of a destroyed activity.
        renderJob?.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // afterFinish runs after finish has been requested.
        afterFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_calories)
        // Portrait sets the action bar title and a button listener. Landscape instead wires its
        // own back arrow.
        if (isPortrait) {
            val actionBar = actionBarView

            actionBar?.findViewById<TextView>(R.id.name)?.apply {
                setText(getText(R.string.title_calorie))
            }
            findViewById<View>(R.id.button_val_max)?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        findViewById<LineChart>(R.id.chart1).getHighlightByTouchPoint(40f, 40f)?.x
                    }
                })
            }
        } else {

            // The back arrow forces portrait. About 10 ms later it restores
            // SCREEN_ORIENTATION_FULL_USER, so the device can rotate again on later turns.
            findViewById<View>(R.id.arrow_back_land)?.let { view ->
                view.setOnClickListener {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                    CoroutineScope(Dispatchers.IO).launch {
                        delay(10)
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                    }
                }
            }
        }

        // The daily calorie target from the profile is the base of all three target bounds.
        yOffset = ProfileSettings.factory.getInstance().init(applicationContext).targetCalories.toFloat()
        // Day bound is 1.1 times the target, week is 7 day bounds, and month is 30.5 day bounds.
        // Example: target 2000 gives 2200, 15400 and 67100.
        leftBound = yOffset * 1.1f
        centerX = leftBound * 7f
        rightBound = leftBound * 30.5f

        // With no range chosen yet, the view starts on DAY.
        if (currentRange == Granularity.NULL) {
            currentRange = Granularity.DAY
        }

        // The header shows the current range and reports changes to choiceRangeListener, which is
        // this activity's timeRangeListener.
        findViewById<TimeHeader>(R.id.time_header).setChoice(currentRange)
        findViewById<TimeHeader>(R.id.time_header).setChoiceTimeRangeListener(choiceRangeListener)

        findViewById<LineChart>(R.id.chart1).setOnChartValueSelectedListener(this)
        findViewById<LineChart>(R.id.chart1).setOnDrawListener(this)

        // Three limit lines at the day, week and month bounds, sharing colour and typeface.
        // regularTypeface must be set by now or the !! throws. A range handler attaches only one
        // of them at a time.
        firstAxisFormatter =
            LimitLine(
                leftBound, "Target per day",
                2f,
                getColor(R.color.BROWN_AVERAGE),
                LimitLine.LimitLabelPosition.RIGHT_BOTTOM,
                10f,
                regularTypeface!!,
                10f,
                0f,
                0f
            )

        secondAxisFormatter =
            LimitLine(
                centerX, "Target per week",
                2f,
                getColor(R.color.BROWN_AVERAGE),
                LimitLine.LimitLabelPosition.RIGHT_BOTTOM,
                10f,
                regularTypeface!!,
                10f,
                0f,
                0f
            )

        thirdAxisFormatter =
            LimitLine(
                rightBound, "Target per month",
                2f,
                getColor(R.color.BROWN_AVERAGE),
                LimitLine.LimitLabelPosition.RIGHT_BOTTOM,
                10f,
                regularTypeface!!,
                10f,
                0f,
                0f
            )
    }

    override fun onResume() {
        // Series are rebuilt from SleepCache before the chart gets a fresh LineData. Data sets
        // added in an earlier session are therefore dropped until a range handler adds one again.
        loadChartData()

        data1 = LineData()
        findViewById<LineChart>(R.id.chart1).data = data1

        data1.clearValues()
        activeSet?.setVisible(true)

        // A new x-axis renderer is built for this session from the chart's viewport, x axis and
        // left-axis transformer. onChoiceChanged later points it at the active set.
        xAxisRenderer = SleepXAxisRenderer(
            findViewById<LineChart>(R.id.chart1).viewPortHandler,
            findViewById<LineChart>(R.id.chart1).xAxis,
            findViewById<LineChart>(R.id.chart1).getTransformer(YAxis.AxisDependency.LEFT)
        )

        configureChart(findViewById<LineChart>(R.id.chart1))

        // Called after the chart is configured, then the chart is notified and redrawn with the
        // new data object.
        super.onResume()
        findViewById<LineChart>(R.id.chart1).data.notifyDataChanged()
        findViewById<LineChart>(R.id.chart1).notifyDataSetChanged()
        findViewById<LineChart>(R.id.chart1).invalidate()
    }

    /**
     * Each handler follows the same pattern. It resets the chart, shows its series only if that
     * series has more than one entry, then sets the axis formatter, rangeMillis and anchorMillis.
     * With fewer entries, activeSet stays as it was.
     */
    private val timeRangeListener = object : TimeRangeListener{
        override fun onChoiceChanged(choice: Granularity) {

            // Aggregated ranges hide the time line and show the total header. The finer ranges do
            // the opposite.
            if(choice == Granularity.DAY
                || choice == Granularity.WEEK
                || choice == Granularity.MONTH
            ){
                findViewById<TextView>(R.id.txt_time).setVisibility(View.GONE)
                findViewById<TextView>(R.id.txt_header_total)?.setVisibility(View.VISIBLE)
            }else{
                findViewById<TextView>(R.id.txt_time).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.txt_header_total)?.setVisibility(View.GONE)
            }

            // The earlier selection no longer matches the new series, so the readout goes back to
            // its placeholders.
            findViewById<TextView>(R.id.txt_date).text = getString(R.string.touch_chart)
            findViewById<TextView>(R.id.txt_time).text = getString(R.string.four_empty_minus)
            findViewById<TextView>(R.id.txt_rate_val).text = getString(R.string.four_empty_minus)

            // The renderer is pointed at activeSet here, so it uses whatever set is active when
            // the choice changes.
            xAxisRenderer?.setChart(activeSet)

            currentRange = choice

            findViewById<LineChart>(R.id.chart1).invalidate()
        }

        override fun onAllSelected() {
            notifyChartChanged()
            // the quarter-hour (ALL) and hour slots are shown like the day, week and month ones
            if (allEntries.size > 1) {
                activeSet = LineDataSet(allEntries, null)
                data1.addDataSet(activeSet)
                setData(findViewById<LineChart>(R.id.chart1), activeSet!!, getColor(R.color.BROWN_DARK),
                    ContextCompat.getDrawable(applicationContext, R.drawable.chart_brown_gradient))
            }
            // The quarter-hour view has no target line, because its values are per slot, not per
            // day.
            findViewById<LineChart>(R.id.chart1).axisLeft.removeAllLimitLines()
            // Quarter-hour slots use a zero anchor and an hours:minutes axis.
            rangeMillis = FIFTEEN_MINUTES_MILLIS
            anchorMillis = 0L

            val xAxisFormatter =
                TimeAxisFormatter("HH:mm", rangeMillis)
            val xAxis = findViewById<LineChart>(R.id.chart1).xAxis
            xAxis.setValueFormatter(xAxisFormatter)
        }

        override fun onHourSelected() {
            notifyChartChanged()
            if (primaryEntries.size > 1) {
                activeSet = LineDataSet(primaryEntries, null)
                data1.addDataSet(activeSet)
                setData(findViewById<LineChart>(R.id.chart1), activeSet!!, getColor(R.color.BROWN_DARK),
                    ContextCompat.getDrawable(applicationContext, R.drawable.chart_brown_gradient))
            }
            findViewById<LineChart>(R.id.chart1).axisLeft.removeAllLimitLines()
            // The hour view uses hour spacing with a zero anchor and labels showing only the hour.
            rangeMillis = HOUR_MILLIS
            anchorMillis = 0L

            val xAxisFormatter =
                TimeAxisFormatter("HH", rangeMillis)
            val xAxis = findViewById<LineChart>(R.id.chart1).xAxis
            xAxis.setValueFormatter(xAxisFormatter)
        }

        override fun onDaySelected() {
            notifyChartChanged()
            // Daily totals are shown with month-day and weekday on two label lines.
            if(secondaryEntries.size > 1) {
                activeSet = LineDataSet(secondaryEntries, null)

                data1.addDataSet(activeSet)
                setData(findViewById<LineChart>(R.id.chart1),
                    activeSet!!,
                    getColor(R.color.BROWN_DARK),
                    ContextCompat.getDrawable(applicationContext, R.drawable.chart_brown_gradient)
                )
            }
            rangeMillis = HOUR_MILLIS
            // The day, week and month views format dates with MINUTE_MILLIS as the anchor. The hour
            // views reset the anchor to zero.
            anchorMillis = MINUTE_MILLIS

            val xAxisFormatterWeek2 =
                TimeAxisFormatter("MM-dd\nE",HOUR_MILLIS,MINUTE_MILLIS)

            val xAxis = findViewById<LineChart>(R.id.chart1).xAxis
            xAxis.setValueFormatter(xAxisFormatterWeek2)

            findViewById<LineChart>(R.id.chart1).axisLeft.removeAllLimitLines()
            // minValue makes onDrawRenderedFinished keep the axis top at least at the daily bound.
            minValue = leftBound
            findViewById<LineChart>(R.id.chart1).axisLeft.addLimitLine(firstAxisFormatter!!)
        }

        override fun onWeekSelected() {
            notifyChartChanged()
            // Weekly totals use week-of-month and abbreviated month labels, with the weekly target
            // line.
            if(tertiaryEntries.size > 1) {
                activeSet = LineDataSet(tertiaryEntries, null)

                data1.addDataSet(activeSet)
                setData(findViewById<LineChart>(R.id.chart1),
                    activeSet!!,
                    getColor(R.color.BROWN_DARK),
                    ContextCompat.getDrawable(applicationContext, R.drawable.chart_brown_gradient)
                )
            }

            rangeMillis = HOUR_MILLIS
            anchorMillis = MINUTE_MILLIS


            val xAxisFormatterWeek1 =
                TimeAxisFormatter("W-MMM",HOUR_MILLIS,MINUTE_MILLIS)
            val xAxis = findViewById<LineChart>(R.id.chart1).xAxis
            xAxis.setValueFormatter(xAxisFormatterWeek1)

            findViewById<LineChart>(R.id.chart1).axisLeft.removeAllLimitLines()
            minValue = centerX
            findViewById<LineChart>(R.id.chart1).axisLeft.addLimitLine(secondAxisFormatter!!)
        }

        override fun onMonthSelected() {
            notifyChartChanged()

            // Monthly totals use month labels and the monthly target line as the axis floor for
            // its top.
            if(quaternaryEntries.size > 1) {
                activeSet = LineDataSet(quaternaryEntries, null)

                data1.addDataSet(activeSet)
                setData(findViewById<LineChart>(R.id.chart1),
                    activeSet!!,
                    getColor(R.color.BROWN_DARK),
                    ContextCompat.getDrawable(applicationContext, R.drawable.chart_brown_gradient)
                )
            }

            rangeMillis = HOUR_MILLIS
            anchorMillis = MINUTE_MILLIS

            val xAxisFormatter =
                TimeAxisFormatter("MMM",HOUR_MILLIS,MINUTE_MILLIS)
            val xAxis = findViewById<LineChart>(R.id.chart1).xAxis
            xAxis.setValueFormatter(xAxisFormatter)

            findViewById<LineChart>(R.id.chart1).axisLeft.removeAllLimitLines()
            minValue = rightBound
            findViewById<LineChart>(R.id.chart1).axisLeft.addLimitLine(thirdAxisFormatter!!)
        }

        override fun onYearSelected() {
            // Year and cleared choices only log; the chart and series stay as they are.
            println(" button year ")
        }

        override fun onSelectionCleared() {
            println(" button null ")
        }

    }

    /**
     * Exposes the listener to the base class. timeRangeListener is declared above, so it is
     * already set when this property is initialised.
     */
    override var choiceRangeListener: TimeRangeListener = timeRangeListener

    fun loadChartData() {

        // A missing or empty event list returns before the series are cleared, so the previous
        // series stay in place.
        val sleep = SleepCache.getSleepEvents() ?: return
        if (sleep.isEmpty()) return
        // Every series is emptied first, so it holds only the entries built below.
        listOf(allEntries, primaryEntries, secondaryEntries, tertiaryEntries, quaternaryEntries).forEach { it.clear() }
        val list = sleep
        // zoomLevel grows with the event count; for example 576 events give 2.0.
        zoomLevel = sleep.size/288f

        // The first event must have a date, otherwise the !! throws.
        updateDateLabels(list.firstOrNull()?.date?.time!!)

        val firstStamp = list.firstOrNull()?.date?.time ?: 0L
        // This starts at the first reading's exact time. The first pass snaps it down to its
        // quarter-hour, because the gap there is zero.
        var lastClosedStamp = firstStamp
        // -1 can never equal a real slot, so the first full-hour slot always counts as new.
        var lastHourStamp = -1L

        // sumCal collects the current hour, sumDayCal the closed hours of the day, and the week
        // and month sums the closed days. All values are divided by MILLIS_PER_SECOND when
        // plotted.
        var sumCal = 0
        var sumDayCal = 0
        var sumWeekCal = 0
        var sumMonthCal = 0

        for (item in list) {
            // calories
            val timestamp = item?.date ?: continue
            val ts = timestamp.time

            val burned = item.calory

            // Walks lastClosedStamp forward in 15-minute steps until the reading is within
            // FIFTEEN_MIN_TEN_SEC_MILLIS of it. Steps made while catching up add no calories, but an
            // hour boundary crossed on the way still emits an entry. For example, after a reading
            // at 10:05, a reading at 10:50 steps through 10:15, 10:30 and 10:45 adding nothing,
            // then snaps to 10:45 and adds its own calories there.
            do {

                val latchIncrement = if(ts - lastClosedStamp > FIFTEEN_MIN_TEN_SEC_MILLIS) {

                    lastClosedStamp += FIFTEEN_MINUTES_MILLIS // we'll add some empty datapoints
                    true
                }else{

                    // snip off anything past the interval
                    lastClosedStamp = ts - (ts % FIFTEEN_MINUTES_MILLIS)
                    false
                }
                // every quarter-hour slot, for the ALL range
                allEntries.add(Entry(lastClosedStamp.toFloat(), ((if (latchIncrement) 0 else burned) / MILLIS_PER_SECOND).toFloat()))

                // Only the first reading in a quarter-hour slot that falls on a full hour emits a
                // primary entry. Later readings and the other slots just accumulate into sumCal.
                if (lastClosedStamp % HOUR_MILLIS == 0L && lastClosedStamp != lastHourStamp) {
                    lastHourStamp = lastClosedStamp

                    // The reading that opens an hour is counted into that hour's point. Example:
                    // 100 at each of 10:15, 10:30, 10:45 and 11:00 gives 400 at 11:00.
                    sumCal = sumCal + if(latchIncrement) 0 else burned

                    val ts = lastClosedStamp.toFloat()
                    primaryEntries.add(Entry(ts, (sumCal / MILLIS_PER_SECOND).toFloat()))

                    if (isDayChanged(lastClosedStamp)) {

                        // The day total includes the hour just closed, and calcValue keeps it for
                        // the daily point after the week and month sums change.
                        sumDayCal += sumCal
                        var calcValue = sumDayCal

                        // At a week start, the finished week's total, with the day just closed,
                        // is emitted and the new week begins empty.
                        if (isNewWeek(lastClosedStamp)) {
                            tertiaryEntries.add(Entry(ts, ((sumWeekCal + sumDayCal) / MILLIS_PER_SECOND).toFloat()))
                            sumWeekCal = 0
                        } else {
                            sumWeekCal = sumWeekCal + sumDayCal
                        }

                        // Same roll-over as the week, for months.
                        if (isMonthChanged(lastClosedStamp)) {
                            quaternaryEntries.add(Entry(ts, ((sumMonthCal + sumDayCal) / MILLIS_PER_SECOND).toFloat()))
                            sumMonthCal = 0
                        } else {
                            sumMonthCal = sumMonthCal + sumDayCal
                        }

                        // The daily point sits at the first full-hour slot of the new day.
                        secondaryEntries.add(Entry(ts, (calcValue / MILLIS_PER_SECOND).toFloat()))

                        sumDayCal = 0
                        sumCal = 0
                    } else {
                        // Within the same day the hour just closes into the day total.
                        sumDayCal = sumDayCal + sumCal
                        sumCal = 0
                    }
                } else {

                    sumCal = sumCal + if(latchIncrement) 0 else burned
                }

            } while(latchIncrement)
        }

        // Readings after the last hour boundary still count toward the open day.
        sumDayCal = sumDayCal + sumCal

        // The closing points sit at the last reading's own time, not at a slot boundary.
        val ts = (list.lastOrNull()?.date?.time ?: 0L).toFloat()

        // don't lose the most recent entry
        primaryEntries.add(Entry(ts, (sumCal / MILLIS_PER_SECOND).toFloat()))
        // The closing week and month points include the unfinished day. The closing hour point
        // holds only the partial hour.
        secondaryEntries.add(Entry(ts, (sumDayCal / MILLIS_PER_SECOND).toFloat()))
        tertiaryEntries.add(Entry(ts, ((sumWeekCal + sumDayCal) / MILLIS_PER_SECOND).toFloat()))
        quaternaryEntries.add(Entry(ts, ((sumMonthCal + sumDayCal) / MILLIS_PER_SECOND).toFloat()))

        if(firstStamp != 0L) {

            // Range handlers show only series with more than one entry. Padding with a zero point
            // one hour before the last slot lets a short series still be drawn.
            if(primaryEntries.size < 2) {
                primaryEntries.add(0, Entry((lastClosedStamp - HOUR_MILLIS).toFloat(), 0f)) // placeholders at the start
            }

            if(secondaryEntries.size < 2) {
                secondaryEntries.add(0, Entry((lastClosedStamp - HOUR_MILLIS).toFloat(), 0f))
            }

            if(tertiaryEntries.size < 2) {
                tertiaryEntries.add(0, Entry((lastClosedStamp - HOUR_MILLIS).toFloat(), 0f))
            }

            if(quaternaryEntries.size < 2) {
                quaternaryEntries.add(0, Entry((lastClosedStamp - HOUR_MILLIS).toFloat(), 0f))
            }
        }
    }
}
