package pro.nap.chart

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.ResourceIds
import app.sleep.format.TimeAxisFormatter
import app.sleep.granularity.Granularity
import app.sleep.granularity.TimeRangeListener
import app.chart.axis.SleepXAxisRenderer
import app.sleep.cache.SleepCache
import app.profile.ProfileSettings
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import d.b.a.a.d.h
import d.b.a.a.d.j
import d.b.a.a.e.m
import d.b.a.a.j.d_2
import d.b.a.a.j.e_2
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

class StepScreenCharActivity : BaseChartActivity(), d_2, e_2 {
    private var drawJob: Job? = null

    private val choiceListener = object : TimeRangeListener {
        override fun onNullSelected() {
            System.out.println(" button null ")
        }

        override fun onYearSelected() {
            System.out.println(" button year ")
        }

        override fun onMonthSelected() {
            val chart = ResourceIds.chart1
            notifyChartChanged()

            // With one entry or fewer, the previous tertiarySet stays active, and it may still be
            // null.
            if (quaternaryEntries.size > 1) {
                tertiarySet = m(quaternaryEntries, null)
                chartData.a(tertiarySet)
                setupChart(findViewById(chart), tertiarySet!!)
            }
            activeSet = tertiarySet
            rangeMillis = hourMillis
            anchorMillis = minuteMillis
            // The hour and minute values are passed to the formatter and kept for formatDateTime
            // in i().
            val formatter = TimeAxisFormatter("MMM", hourMillis, minuteMillis)
            findViewById<LineChart>(chart).xAxis.m0(formatter)
            val leftAxis = findViewById<LineChart>(chart).axisLeft
            leftAxis.U()
            // For day, week and month, minValue is the matching target, so h() keeps the axis top
            // at or above the target line.
            minValue = rightBound

            val targetLine = thirdAxisFormatter
            leftAxis.q(targetLine!!)
        }

        override fun onWeekSelected() {
            val chart = ResourceIds.chart1
            notifyChartChanged()

            if (tertiaryEntries.size > 1) {
                secondarySet = m(tertiaryEntries, null)
                chartData.a(secondarySet)
                setupChart(findViewById(chart), secondarySet!!)
            }
            activeSet = secondarySet
            rangeMillis = hourMillis
            anchorMillis = minuteMillis
            val formatter = TimeAxisFormatter("W-MMM", hourMillis, minuteMillis)
            findViewById<LineChart>(chart).xAxis.m0(formatter)
            val leftAxis = findViewById<LineChart>(chart).axisLeft
            leftAxis.U()
            minValue = centerX

            val targetLine = secondAxisFormatter
            leftAxis.q(targetLine!!)
        }

        override fun onDaySelected() {
            val chart = ResourceIds.chart1
            notifyChartChanged()

            if (secondaryEntries.size > 1) {
                primarySet = m(secondaryEntries, null)
                chartData.a(primarySet)
                setupChart(findViewById(chart), primarySet!!)
            }
            activeSet = primarySet
            rangeMillis = hourMillis
            anchorMillis = minuteMillis
            val formatter = TimeAxisFormatter("MM-dd\nE", hourMillis, minuteMillis)
            findViewById<LineChart>(chart).xAxis.m0(formatter)
            val leftAxis = findViewById<LineChart>(chart).axisLeft
            leftAxis.U()
            minValue = leftBound

            val targetLine = firstAxisFormatter
            leftAxis.q(targetLine!!)
        }

        override fun onHourSelected() {
            val chart = ResourceIds.chart1
            notifyChartChanged()

            if (primaryEntries.size > 1) {
                activeSet = m(primaryEntries, null)
                chartData.a(activeSet)
                setupChart(findViewById(chart), activeSet!!)
            }
            rangeMillis = hourMillis
            anchorMillis = 0L
            val formatter = TimeAxisFormatter("HH", hourMillis)
            findViewById<LineChart>(chart).xAxis.m0(formatter)
            findViewById<LineChart>(chart).axisLeft.U()
        }

        override fun onHourMinuteSelected() {
            val chart = ResourceIds.chart1
            notifyChartChanged()

            if (allEntries.size > 1) {
                activeSet = m(allEntries, null)
                chartData.a(activeSet)
                setupChart(findViewById(chart), activeSet!!)
            }
            rangeMillis = fifteenMinutesMillis
            anchorMillis = 0
            val formatter = TimeAxisFormatter("HH:mm", fifteenMinutesMillis)
            findViewById<LineChart>(chart).xAxis.m0(formatter)
            findViewById<LineChart>(chart).axisLeft.U()
        }

        override fun onChoice(buttonChoice: Granularity) {
            val chart = ResourceIds.chart1
            // Aggregated ranges show a total header instead of a time of day.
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

            // Readouts show placeholders until a value is touched again.
            findViewById<TextView>(ResourceIds.txt_date).text = getString(R.string.touch_chart)
            findViewById<TextView>(ResourceIds.txt_time).text = getString(R.string.empty)
            findViewById<TextView>(ResourceIds.txt_rate_val).text = getString(R.string.four_empty_minus)

            xAxisRenderer?.setChart(activeSet)
            currentRange = buttonChoice
            findViewById<LineChart>(chart).invalidate()
        }
    }

    override fun getChoiceRangeListener(): TimeRangeListener = choiceListener

    /**
     * Locale.US keeps the digits and layout fixed regardless of the device language.
     */
    val timeFormat = SimpleDateFormat("yyyy-MM-dd \n     HH:mm", Locale.US)

    override fun h(eFirst: Entry, eLast: Entry, m: Int, n: Int) {
        var xMin = eFirst.m().toLong()
        var xMax = eLast.m().toLong()

        val chart = ResourceIds.chart1
        val viewPortHandler = findViewById<LineChart>(chart).viewPortHandler
        // The visible x range is read from the content rectangle's left and right pixel edges
        // through the left-axis transformer. This replaces the x values of the passed entries.
        val minTransformer =
            findViewById<LineChart>(chart)
                .I(viewPortHandler.h(), viewPortHandler.j(), j.a.LEFT)
        val maxTransformer = findViewById<LineChart>(chart)
            .I(viewPortHandler.i(), viewPortHandler.f(), j.a.LEFT)

        xMin = minTransformer.f().toLong()
        xMax = maxTransformer.f().toLong()

        findViewById<TextView>(ResourceIds.text_chart_start_time).text = timeFormat.format(Date(xMin))
        findViewById<TextView>(ResourceIds.text_chart_end_time).text = timeFormat.format(Date(xMax))

        // Only the latest draw request survives. Rapid scroll or zoom events recompute the axis
        // once, 500 ms after they stop.
        drawJob?.cancel()
        drawJob =
            CoroutineScope(Dispatchers.Main).launch {
                delay(500L)

                val yRange = computeVisibleRange(activeSet, m, n)
                yRange?.let { range ->
                    findViewById<TextView>(ResourceIds.hr_max_val)?.text = range.upper.toInt().toString()
                    findViewById<TextView>(ResourceIds.hr_avg_val)?.text =
                        SleepCache.getAverage(Timestamp(xMin), Timestamp(xMax)).toString()
                    findViewById<TextView>(ResourceIds.hr_min_val)?.text = range.lower.toInt().toString()

                    // Axis bounds change only when the visible values span a range. An equal min
                    // and max leaves the axis as it was.
                    if (range.lower < range.upper) {
                        findViewById<LineChart>(chart)
                            .setGridBackgroundColor(getColor(R.color.BLACK_LIGHT))
                        findViewById<LineChart>(chart).axisLeft.e0(
                            if (currentRange == Granularity.DAY ||
                                currentRange == Granularity.WEEK ||
                                currentRange == Granularity.MONTH
                            ) {
                                // The larger of the visible maximum and the target, so the target
                                // line stays on screen.
                                if (minValue < range.upper) range.upper else minValue
                            } else {
                                range.upper
                            }
                        )
                        findViewById<LineChart>(chart).axisLeft.f0(range.lower)
                        activeSet?.W0()
                        findViewById<LineChart>(chart).data.A()
                        findViewById<LineChart>(chart).v()
                        findViewById<LineChart>(chart).postInvalidateDelayed(200L)
                    }
                }
            }
    }

    override fun i(entry: Entry?, highlight: d.b.a.a.g.d_2?) {
        // A null entry formats x as 0 and shows 0 as the value.
        val dateTime = formatDateTime(entry?.m() ?: 0f, rangeMillis, anchorMillis)
        findViewById<TextView>(ResourceIds.txt_date).text = dateTime.first
        findViewById<TextView>(ResourceIds.txt_time).text = dateTime.second
        findViewById<TextView>(ResourceIds.txt_rate_val).text = (entry?.d()?.toInt() ?: 0).toString()
    }

    override fun n() {}

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        releaseResources()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_steps)
        val settings = ProfileSettings.factory.create()
        val profile = settings.init(applicationContext)
        yOffset = profile.targetStep
        leftBound = yOffset
        // Weekly and monthly targets derive from the daily one: 10000 steps a day gives 70000 a
        // week and 305000 a month.
        centerX = yOffset * 7
        rightBound = yOffset * 30.5f

        if (isPortrait) {
            actionBarView?.findViewById<TextView>(ResourceIds.name)?.setText(getText(R.string.title_step))
            findViewById<FrameLayout>(ResourceIds.button_val_max)?.setOnClickListener {
                val highlight = findViewById<LineChart>(ResourceIds.chart1).o(40f, 40f)
                highlight?.j()
            }
        } else {
            findViewById<RelativeLayout>(ResourceIds.arrow_back_land)?.setOnClickListener {
                // Forcing portrait and then, 10 ms later, restoring full user rotation returns to
                // portrait without locking the screen there.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                CoroutineScope(Dispatchers.Default).launch {
                    delay(10)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                }
            }
        }

        // Day is the default range when none has been chosen.
        if (currentRange == Granularity.NULL) {
            currentRange = Granularity.DAY
        }

        findViewById<TimeHeader>(ResourceIds.time_header).apply {
            choice = currentRange
            choiceTimeRangeListener = getChoiceRangeListener()
        }
        val chart = ResourceIds.chart1
        findViewById<LineChart>(chart).setOnChartValueSelectedListener(this)
        findViewById<LineChart>(chart).setOnDrawListener(this)

        // The three target lines share one style and differ in value, label and label position.
        // The granularity handlers attach the matching one to the left axis.
        firstAxisFormatter =
            h(
                leftBound,
                "Target per day",
                2f,
                getColor(R.color.GREEN_AVERAGE),
                h.a.RIGHT_TOP,
                10f,
                regularTypeface!!,
                10f,
                0f,
                0f
            )
        secondAxisFormatter =
            h(
                centerX,
                "Target per week",
                2f,
                getColor(R.color.GREEN_AVERAGE),
                h.a.RIGHT_BOTTOM,
                10f,
                regularTypeface!!,
                10f,
                0f,
                0f
            )
        thirdAxisFormatter =
            h(
                rightBound,
                "Target per month",
                2f,
                getColor(R.color.GREEN_AVERAGE),
                h.a.RIGHT_BOTTOM,
                10f,
                regularTypeface!!,
                10f,
                0f,
                0f
            )
    }

    override fun onResume() {
        // Entries must be built before the chart data is read and the renderer is created.
        buildChartEntries()

        val chart = ResourceIds.chart1
        chartData = findViewById<LineChart>(chart).data
        chartData.f()
        activeSet?.e1(true)

        xAxisRenderer =
            SleepXAxisRenderer(
                findViewById<LineChart>(chart).viewPortHandler,
                findViewById<LineChart>(chart).xAxis,
                findViewById<LineChart>(chart).c(j.a.LEFT),
            )

        configureChart(findViewById<LineChart>(chart))

        super.onResume()
        findViewById<LineChart>(chart).Z()
        // Without any day entries, the chart keeps its default zoom, and no value is highlighted.
        if (secondaryEntries.isNotEmpty()) {
            findViewById<LineChart>(chart).b0(zoomLevel, 1f)
            // Starts on the latest day entry, which is the day remainder appended at the last
            // item's time.
            highlightEntry = secondaryEntries.last()
            findViewById<LineChart>(chart).W(highlightEntry.m())

            // update displayed values with the latest entry
            i(highlightEntry, null)
            // Shows the day total for the highlighted entry.
            findViewById<TextView>(ResourceIds.txt_rate_val).text = highlightEntry.d().toInt().toString()
            activeSet?.W0()
        }
        findViewById<LineChart>(chart).data.A()
        findViewById<LineChart>(chart).v()
        findViewById<LineChart>(chart).invalidate()
    }

    fun buildChartEntries() {
        val stepItems = SleepCache.getSleepEvents()
        if (stepItems == null || stepItems.isEmpty()) return

        // Horizontal zoom applied in onResume, scaled by item count: 576 items give 2f, 144 give
        // 0.5f.
        zoomLevel = stepItems.size / 288f
        val min = stepItems.firstOrNull()?.date?.time
        // The first item and its date must be non-null, or the !! throws a NullPointerException.
        updateDateLabels(min!!)
        var x1: Long = stepItems.firstOrNull()?.date?.time ?: 0
        // x3 keeps the first item's time for the padding check after the loop.
        var x3: Long = x1

        var xA = 0
        var xB = 0
        var xC = 0
        var xD = 0

        for (item in stepItems) {
            if (item == null) continue
            val startMillis = item.date?.time ?: Long.MIN_VALUE
            val steps = item.stepCount
            var missingFifteenMin = false

            // gaps longer than the threshold are filled with zero entries
            do {
                val diff = startMillis - x1
                // Each pass emits one entry. With a 20-minute threshold and a 15-minute step, a
                // jump from 10:00 to 10:50 emits zeros at 10:15 and 10:30, and then the steps at
                // 10:45.
                val target =
                    if (diff > twentyMinutesMillis) {
                        x1 += fifteenMinutesMillis
                        missingFifteenMin = true
                        0
                    } else {
                        // Floors to a multiple of fifteenMinutesMillis, so 10:52 lands on 10:45.
                        // Two items in the same slot give two entries at the same x.
                        x1 = startMillis - (startMillis % fifteenMinutesMillis)
                        missingFifteenMin = false
                        steps
                    }

                allEntries.add(Entry(x1.toFloat(), target.toFloat()))
                val isHour = (x1 % hourMillis == 0L)
                // The slot that lands on an hour boundary is counted in the hour that closes
                // there, not the one that opens.
                xB += target

                if (isHour) {
                    // Hour entries are stamped at the closing boundary and hold the sum since the
                    // previous boundary.
                    primaryEntries.add(Entry(x1.toFloat(), xB.toFloat()))

                    if (isDayChanged(x1)) {
                        // xA holds the day's completed hours and xB holds the hour just closed.
                        val dayTotal = xA + xB
                        // The week and month entries take the sums from before this day. The day
                        // total that triggered the change starts the next sum instead of being
                        // added to the emitted one.
                        if (isNewWeek(x1)) {
                            tertiaryEntries.add(Entry(x1.toFloat(), xC.toFloat()))
                            xC = dayTotal
                        } else {
                            xC += dayTotal
                        }
                        if (isMonthChanged(x1)) {
                            quaternaryEntries.add(Entry(x1.toFloat(), xD.toFloat()))
                            xD = dayTotal
                        } else {
                            xD += dayTotal
                        }

                        // Day entries are stamped at the first hour boundary of the new day.
                        secondaryEntries.add(Entry(x1.toFloat(), dayTotal.toFloat()))
                        xA = 0
                    } else {
                        xA += xB
                    }
                    xB = 0
                }
            } while (missingFifteenMin)
        }

        // Sums still open after the last item are appended at that item's time, so the current
        // hour, day, week and month are shown too.
        val dayRemainder = xA + xB
        val weekRemainder = xC + dayRemainder
        val monthRemainder = xD + dayRemainder

        val lastItemTime = stepItems.lastOrNull()?.date?.time ?: 0
        primaryEntries.add(Entry(lastItemTime.toFloat(), xB.toFloat()))
        secondaryEntries.add(Entry(lastItemTime.toFloat(), dayRemainder.toFloat()))
        tertiaryEntries.add(Entry(lastItemTime.toFloat(), weekRemainder.toFloat()))
        quaternaryEntries.add(Entry(lastItemTime.toFloat(), monthRemainder.toFloat()))

        // The granularity handlers only build a data set from lists of more than one entry.
        // Shorter lists get a zero point one hour before the last slot.
        if (x3 != 0L) {
            if (primaryEntries.size < 2)
                primaryEntries.add(0, Entry((x1 - hourMillis).toFloat(), 0f))

            if (secondaryEntries.size < 2)
                secondaryEntries.add(0, Entry((x1 - hourMillis).toFloat(), 0f))

            if (tertiaryEntries.size < 2)
                tertiaryEntries.add(0, Entry((x1 - hourMillis).toFloat(), 0f))

            if (quaternaryEntries.size < 2)
                quaternaryEntries.add(0, Entry((x1 - hourMillis).toFloat(), 0f))
        }
    }
}
