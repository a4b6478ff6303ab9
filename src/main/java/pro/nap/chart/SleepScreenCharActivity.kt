/*
 * Shows sleep history from SleepCache either as a timeline of sleep levels with a filled band
 * around it (chart1) or as stacked day, week or month bars of minutes per level (chartBar), and
 * fills the summary text views from whichever chart is touched or scrolled. onCreate must call
 * loadSleepData before it builds the line data. That one pass turns each BEGINNING-to-END run of
 * items into three parallel point lists, and it counts minutes per level into the period bars. The
 * TimeHeader's range listener switches between the two charts and points barValueList and
 * barTimeMap at the chosen period's lists, which onValueSelected then reads by bar index. On the
 * line chart, onValueSelected finds the run of one level around the touched time and adds a
 * gradient slice for it, while onDrawRenderedFinished reads the visible time window and, after a
 * 500 ms pause, asks SleepCache for the stage totals in it.
 */
package pro.nap.chart

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_USER
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.sleep.cache.SleepCache
import app.sleep.format.MappedTimeFormatter
import app.sleep.format.SleepStageFormatter
import app.sleep.format.TimeAxisFormatter
import app.sleep.granularity.Granularity
import app.sleep.granularity.TimeRangeListener
import app.chart.sleep.SleepFillFormatter
import app.chart.sleep.SleepLineRenderer
import app.chart.sleep.SleepPhase
import app.chart.sleep.SleepStage
import app.dial.HourMinute
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis.XAxisPosition
import com.github.mikephil.charting.components.YAxis.AxisDependency
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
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


class SleepScreenCharActivity : BaseChartActivity(), OnChartValueSelectedListener, OnDrawListener {

    companion object {
        init {
            BaseChartActivity.MINUTE_MILLIS / 10000
        }

        // divisors applied to the edge offsets while a short phase is drawn
        private val SHORT_GAP_DIVIDER = 1
        /**
         * Both are 1, so the divisions at a short item and the multiplications that undo them
         * leave msBetwen and msShort at 200000 and 60000.
         */
        private val SHORT_OFFSET_DIVIDER = 1.0f
    }

    /**
     * The two-point selection slice currently inside dataLine; onValueSelected removes it before
     * adding the next one, so only the latest run stays highlighted.
     */
    private var dataLineHolder: LineDataSet? = null
    /**
     * Time keys of the bars now shown, set together with barValueList by the day, week or month
     * handler; onValueSelected looks up the tapped bar's index here to print its date.
     */
    private var barTimeMap: MutableMap<Float, Long>? = null
    /**
     * Created in onCreate after loadSleepData and before the first onValueSelected call, which
     * adds a slice to it; reading it earlier throws because it is lateinit.
     */
    private lateinit var dataLine: LineData
    /**
     * Time of the last item in the cache list, as a float x value; onCreate scrolls to it and
     * selects the run there, and 0 skips both.
     */
    private var firstTimeX: Float = 0F
    /**
     * These formats have no explicit locale, so they use the device default; timeFormat labels the
     * selected run, dateFormat the tapped bar, fullFormat only the debug print.
     */
    private val timeFormat = SimpleDateFormat("HH:mm")
    private val dateFormat = SimpleDateFormat("MMMM dd yyyy")
    private val fullFormat = SimpleDateFormat("dd HH:mm:ss")

    /**
     * Both flags are fixed at true. showEdges adds the corner points of the band and is also
     * handed to SleepLineRenderer; showPoints adds the middle point of each corner.
     */
    private val showEdges = true
    private val showPoints = true
    /**
     * The newline puts the date and the time on separate lines in the start and end labels under
     * the line chart.
     */
    private val axisFormat = SimpleDateFormat("yyyy-MM-dd \n     HH:mm", Locale.US)
    /**
     * Pending totals query started by onDrawRenderedFinished; it is cancelled before each new one
     * and in onDestroy.
     */
    private var summaryJob: Job? = null

    /**
     * Switches to the bar chart and clears the axis limits and chartDataSets, so the next period's
     * data set replaces the last one and the axes fit it. The day, week and month handlers each
     * call it before adding their set.
     */
    private fun resetBarChart() {
        findViewById<LineChart>(R.id.chart1)?.visibility = android.view.View.GONE
        findViewById<BarChart>(R.id.chartBar).visibility = android.view.View.VISIBLE
        findViewById<BarChart>(R.id.chartBar).xAxis.resetAxisMaximum()
        findViewById<BarChart>(R.id.chartBar).xAxis.resetAxisMinimum()
        findViewById<BarChart>(R.id.chartBar).getAxisLeft().resetAxisMaximum()
        findViewById<BarChart>(R.id.chartBar).getAxisLeft().resetAxisMinimum()
        chartDataSets.clear()
    }
    // MPCharts
    private var segmentsMain: MutableList<List<Entry>> = mutableListOf()
    /**
     * One list per drawn sleep run, from a BEGINNING item to an END item. The three lists grow
     * together in loadSleepData, so index i of each belongs to the same run, and onCreate pairs
     * them by that index.
     */
    private var segmentsBottom: MutableList<List<Entry>> = mutableListOf()
    private var segmentsTop: MutableList<List<Entry>> = mutableListOf()


    // Time by day by week and by month
    private val dayBars = mutableListOf<BarEntry>()
    /**
     * Each period has a bar list and a map from bar x (its index as a float) to the time used for
     * its axis label; both are appended together, so bar i and key i match.
     */
    private val dayTimeMap = mutableMapOf<Float, Long>()
    private val weekBars = mutableListOf<BarEntry>()
    private val weekTimeMap = mutableMapOf<Float, Long>()
    private val monthBars = mutableListOf<BarEntry>()
    private val monthTimeMap = mutableMapOf<Float, Long>()
    /**
     * Data sets handed to the bar chart by onChoiceChanged; getChartDataSets returns this same
     * list, so the handlers fill it in place.
     */
    private val chartDataSets = mutableListOf<IBarDataSet>()
    /**
     * Bars of the chosen period, read by onValueSelected to show one bar's minutes per level.
     */
    private var barValueList: List<BarEntry>? = null

    /**
     * The TimeHeader gets this listener in onCreate. The period handlers fill chartDataSets and
     * set the axis labels; onChoiceChanged puts whatever chartDataSets holds at that moment into
     * the bar chart.
     */
    override var choiceRangeListener: TimeRangeListener = object : TimeRangeListener {
        // Brings back the line chart and labels its x axis as hours and minutes, since its x
        // values are millisecond times taken from each item's date.
        override fun onAllSelected() {
            findViewById<LineChart>(R.id.chart1).visibility = android.view.View.VISIBLE
            findViewById<BarChart>(R.id.chartBar)?.visibility = android.view.View.GONE
            val axisFormatter = TimeAxisFormatter("HH:mm")
            findViewById<LineChart>(R.id.chart1).xAxis.valueFormatter = axisFormatter
        }

        // Stores the range, refreshes the chart it now shows, and resets every summary text to its
        // placeholder, because the values on screen belonged to the previous view.
        override fun onChoiceChanged(buttonChoice: Granularity) {
            currentRange = buttonChoice

            // text view and button
            var buttonVisibility = android.view.View.VISIBLE
            // The line data was built once in onCreate, so it only needs a refresh; the bar chart
            // instead gets a fresh BarData built from chartDataSets.
            if (buttonChoice == Granularity.ALL) {
                findViewById<LineChart>(R.id.chart1).data.notifyDataChanged()
                findViewById<LineChart>(R.id.chart1).notifyDataSetChanged()
                findViewById<LineChart>(R.id.chart1).invalidate()
            } else {
                findViewById<BarChart>(R.id.chartBar).data = BarData(getChartDataSets())
                findViewById<BarChart>(R.id.chartBar).setFitBars(true)
                findViewById<BarChart>(R.id.chartBar).data.notifyDataChanged()
                findViewById<BarChart>(R.id.chartBar).notifyDataSetChanged()
                findViewById<BarChart>(R.id.chartBar).invalidate()
                // Bars carry no time window, so the selected-time text and the start and end
                // labels are hidden for them.
                buttonVisibility = android.view.View.GONE
            }

            findViewById<TextView>(R.id.txt_time).visibility = buttonVisibility
            findViewById<TextView>(R.id.text_chart_start_time).visibility = buttonVisibility
            findViewById<TextView>(R.id.text_chart_end_time).visibility = buttonVisibility
            findViewById<TextView>(R.id.txt_date).text = getString(R.string.touch_chart)
            findViewById<TextView>(R.id.txt_time).text = getString(R.string.four_empty_minus)
            findViewById<TextView>(R.id.txtH_sleep_awake)?.text = getString(R.string.default_heart_rate)
            findViewById<TextView>(R.id.txtM_sleep_awake)?.text = getString(R.string.default_heart_rate)
            findViewById<TextView>(R.id.txtH_sleep_rem)?.text = getString(R.string.default_heart_rate)
            findViewById<TextView>(R.id.txtM_sleep_rem)?.text = getString(R.string.default_heart_rate)
            findViewById<TextView>(R.id.txtH_sleep_light)?.text = getString(R.string.default_heart_rate)
            findViewById<TextView>(R.id.txtM_sleep_light)?.text = getString(R.string.default_heart_rate)
            findViewById<TextView>(R.id.txtH_sleep_deep)?.text = getString(R.string.default_heart_rate)
            findViewById<TextView>(R.id.txtM_sleep_deep)?.text = getString(R.string.default_heart_rate)
        }

        // Builds the month set only when monthBars has bars; with none, the chart keeps an empty
        // data set list but still gets the month label formatter.
        override fun onMonthSelected() {
            resetBarChart()
            if (monthBars.size > 0) {
                // The new bar set is stored in valueFormatter, added to chartDataSets and styled,
                // and barValueList and barTimeMap are pointed at the month lists for
                // onValueSelected.
                valueFormatter = BarDataSet((monthBars), null)
                getChartDataSets().add(valueFormatter as IBarDataSet)
                styleBarDataSet(valueFormatter)
                barValueList = monthBars
                barTimeMap = monthTimeMap
            }

            // MappedTimeFormatter gets monthTimeMap, which pairs each bar index with a time,
            // together with the pattern MMM.
            val axisFormatter = MappedTimeFormatter("MMM", monthTimeMap)
            findViewById<BarChart>(R.id.chartBar).xAxis.valueFormatter = axisFormatter
        }

        // Same steps as onMonthSelected, using the week lists and the W MMM pattern.
        override fun onWeekSelected() {
            resetBarChart()
            if (weekBars.size > 0) {
                valueFormatter = BarDataSet((weekBars), null)
                getChartDataSets().add(valueFormatter as IBarDataSet)
                styleBarDataSet(valueFormatter)
                barValueList = weekBars
                barTimeMap = weekTimeMap
            }


            val axisFormatter = MappedTimeFormatter("W MMM", weekTimeMap)
            findViewById<BarChart>(R.id.chartBar).xAxis.valueFormatter = axisFormatter
        }

        override fun onHourSelected() {
        }

        // Same steps using the day lists and the MM-dd pattern; this set gets an empty label
        // instead of null.
        override fun onDaySelected() {
            resetBarChart()
            if (dayBars.size > 0) {
                valueFormatter = BarDataSet((dayBars), "")
                getChartDataSets().add(valueFormatter as IBarDataSet)
                styleBarDataSet(valueFormatter)
                barValueList = dayBars
                barTimeMap = dayTimeMap
            }
            val axisFormatter = MappedTimeFormatter("MM-dd", dayTimeMap)
            findViewById<BarChart>(R.id.chartBar).xAxis.valueFormatter = axisFormatter
        }

        override fun onYearSelected() {
            println(" button year ")
        }

        override fun onSelectionCleared() {
            println(" button null ")
        }
    }

    /**
     * Returns the live list, not a copy; the handlers add to it and resetBarChart clears it.
     */
    fun getChartDataSets(): MutableList<IBarDataSet> {
        return chartDataSets
    }

    /**
     * Configures the bar chart once from onCreate. The activity gets both selection and draw
     * callbacks, zoom is horizontal only and stops at 8 times, and both y axes are hidden; the
     * minutes appear in the text views through onValueSelected.
     */
    private fun setupBarChart() {
        findViewById<BarChart>(R.id.chartBar).setBackgroundColor(Color.WHITE)
        findViewById<BarChart>(R.id.chartBar).setTouchEnabled(true)
        findViewById<BarChart>(R.id.chartBar).setOnChartValueSelectedListener(this)
        findViewById<BarChart>(R.id.chartBar).setHighlightFullBarEnabled(true)
        findViewById<BarChart>(R.id.chartBar).setOnDrawListener(this)
        findViewById<BarChart>(R.id.chartBar).setDrawGridBackground(false)
        findViewById<BarChart>(R.id.chartBar).setDragEnabled(true)
        findViewById<BarChart>(R.id.chartBar).setScaleYEnabled(false)
        findViewById<BarChart>(R.id.chartBar).setScaleXEnabled(true)
        findViewById<BarChart>(R.id.chartBar).setPinchZoom(false)
        findViewById<BarChart>(R.id.chartBar).getViewPortHandler().setMaximumScaleX(8f)
        val xAxis = findViewById<BarChart>(R.id.chartBar).xAxis
        xAxis.position = XAxisPosition.BOTTOM
        xAxis.setTypeface(lightTypeface)
        xAxis.setDrawGridLines(true)
        xAxis.enableGridDashedLine(10f, 0f, 0f)
        val rightAxis = findViewById<BarChart>(R.id.chartBar).axisRight
        rightAxis.setEnabled(false)
        val leftAxis = findViewById<BarChart>(R.id.chartBar).axisLeft
        leftAxis.setEnabled(false)
        val legend = findViewById<BarChart>(R.id.chartBar).legend
        val description = findViewById<BarChart>(R.id.chartBar).getDescription()
        description.setEnabled(false)
        legend.form = Legend.LegendForm.EMPTY
        findViewById<BarChart>(R.id.chartBar).axisLeft.setDrawLabels(false)

        findViewById<BarChart>(R.id.chartBar).setFitBars(true)
    }

    /**
     * Builds all chart data from the cache list in one pass and must run before onCreate builds
     * dataLine. Only items between a BEGINNING item and the next END item are drawn or counted;
     * items outside such a run are skipped. A null item stops both loops, and items without a time
     * are skipped.
     */
    private fun loadSleepData() {
        // Returns with nothing built when the cache gives no list or an empty one; onCreate then
        // adds no data sets, and firstTimeX stays 0 so the zoom and first selection are skipped.
        val sleepTimeList = SleepCache.companion.getSleepItemsAsync() ?: return
        if (sleepTimeList.isEmpty()) return


        // Passes only the first item that has a time to updateDateLabels, then stops.
        for (value in sleepTimeList) {
            if (value == null) break
            val timestampMillis = value.date?.time ?: 0L
            if (timestampMillis == 0L) continue
            println(" first time ${fullFormat.format(Date(timestampMillis))}")
            updateDateLabels(timestampMillis)

            break
        }

        // Uses the last item even when it has no time, and in that case firstTimeX stays 0.
        firstTimeX = sleepTimeList.last()?.date?.time?.toFloat() ?: 0F

        var entries: MutableList<Entry> = mutableListOf()
        var entriesTop: MutableList<Entry> = mutableListOf()
        var entriesBellow: MutableList<Entry> = mutableListOf()
        // Label time taken from the item before the current one; each flushed period bar is keyed
        // with it.
        var xShortTimeMillis: Long = 0
        // Band corner offsets in the chart's x units (milliseconds): msBetwen is the length of the
        // flat stretch at each corner, and msShort is how far each side of the band's step sits
        // from the item's x.
        var msBetwen: Float = 200000F
        var msShort: Float = 60000F

        // statusBegin marks that a run is open; yBottom is the level of the previous item and is
        // carried into the next run until its BEGINNING item replaces it.
        var statusBegin: Boolean = false
        var yBottom: Float = 0F
        // Minutes per level for the current day, month and week; each one is flushed into its bar
        // list when the base class reports that its period changed.
        val one = this@SleepScreenCharActivity.LevelCounter()
        val two = this@SleepScreenCharActivity.LevelCounter()
        val week = this@SleepScreenCharActivity.LevelCounter()

        // timePassed is where the next fill of the main line starts; timeInt is the current item's
        // time.
        var timePassed: Long = 0
        var timeInt: Long = 0
        var hasShortPhase = false

        for (value in sleepTimeList) {

            if (value == null) break
            val timestampMillisVal = value.date ?: Timestamp(0)
            timeInt = (timestampMillisVal.time).toLong()
            val xTimeMillis = timeInt.toFloat()
            val sleepMinutes = value.sleepMinutes
            // the stage is stored in sleepStatus and the begin/end mark in sleepBeginningEnd
            val sleepStatus = value.sleepStatus
            val yPrecent = sleepLevelToY(sleepStatus)
            var sleepBeginningEnd = value.sleepBeginningEnd
            // Items with a missing date arrive here as Timestamp(0) and are skipped.
            if (xTimeMillis == 0f || yPrecent == 0F) {
                continue
            }

            // A BEGINNING item opens a run; the END test further down closes it again.
            if (SleepPhase.BEGINNING.matches(sleepBeginningEnd)) statusBegin = true
            if (statusBegin) {
                // An item of at most 2 minutes divides the offsets and sets hasShortPhase, so a
                // later, longer item restores them.
                if (sleepMinutes <= 2) {
                    msBetwen = msBetwen / SHORT_GAP_DIVIDER
                    msShort = msShort / SHORT_OFFSET_DIVIDER
                    hasShortPhase = true
                }

                // The first item of a run opens the band: the first list rises from 0.05 to 0.2
                // above the level at x and runs flat to x + msBetwen, the top list mirrors it
                // below, and the main line gets its first point.
                if (SleepPhase.BEGINNING.matches(sleepBeginningEnd)) {
                    // draw for first item add border
                    if (showEdges) {
                        entriesBellow.add(Entry(xTimeMillis, yPrecent + 0.05f))
                    }
                    if (showPoints) {
                        entriesBellow.add(Entry(xTimeMillis, yPrecent + 0.1f + 0.1f))
                    }
                    if (showEdges) {
                        entriesBellow.add(Entry(xTimeMillis + msBetwen, yPrecent + 0.1f + 0.1f))
                    }
                    entries.add(Entry(xTimeMillis, yPrecent))
                    if (showEdges) {
                        entriesTop.add(Entry(xTimeMillis, yPrecent - 0.05f))
                    }
                    if (showPoints) {
                        entriesTop.add(Entry(xTimeMillis, yPrecent - 0.1f - 0.1f))
                    }
                    if (showEdges) {
                        entriesTop.add(Entry(xTimeMillis + msBetwen, yPrecent - 0.1f - 0.1f))
                    }

                } else {
                    // draw middle items without border
                    if (yBottom != yPrecent) {
                        // 1) line brake draw short and protect data continue
                        if (yBottom > yPrecent) {
                            // A falling level (yBottom above yPrecent): this list, which lies
                            // above the line, keeps the old level until x + msShort and then
                            // drops, while the top list drops earlier at x - msShort. Example:
                            // with msShort 60000 and x = T, the upper side steps at T + 60000 and
                            // the lower side at T - 60000.
                            if (showEdges) {
                                entriesBellow.add(
                                    Entry(
                                        xTimeMillis - msBetwen + msShort,
                                        yBottom + 0.1f + 0.1f
                                    )
                                )
                            }
                            if (showPoints) {
                                entriesBellow.add(
                                    Entry(
                                        xTimeMillis + msShort, yBottom + 0.1f + 0.1f
                                    )
                                )
                            }
                            if (showEdges) {
                                entriesBellow.add(Entry(xTimeMillis + msShort, yBottom))
                            }
                        } else {
                            // A rising level mirrors this: here the list above the line steps at x
                            // - msShort, and the top list steps at x + msShort.
                            if (showEdges) {
                                entriesBellow.add(
                                    Entry(
                                        xTimeMillis - msBetwen - msShort,
                                        yBottom + 0.1f + 0.1f
                                    )
                                )
                            }
                            if (showPoints) {
                                entriesBellow.add(
                                    Entry(
                                        xTimeMillis - msShort, yBottom + 0.1f + 0.1f
                                    )
                                )
                            }
                            if (showEdges) {
                                entriesBellow.add(Entry(xTimeMillis - msShort, yBottom + 2 * .2f))
                            }

                        }

                        // fill null points between rows
                        var tempTimeMillis = timePassed
                        // The main line holds the previous level at every MINUTE_MILLIS step
                        // from the previous item up to this one. The do-while always adds at least
                        // one point, even when the items share a time.
                        do {
                            // Example: a previous item at t and this one at t + 3 MINUTE_MILLIS
                            // give points at t + 1, t + 2 and t + 3 steps, all at the old level;
                            // the new-level point added later at t + 3 then makes a vertical step.
                            tempTimeMillis += MINUTE_MILLIS
                            entries.add(Entry(tempTimeMillis.toFloat(), yBottom))
                        } while (tempTimeMillis < timeInt)

                        // Top list for the old level: on a fall it turns down at x - msShort, on a
                        // rise it runs on until x + msShort.
                        if (yBottom > yPrecent) {
                            if (showEdges) {
                                entriesTop.add(
                                    Entry(
                                        xTimeMillis - msBetwen - msShort,
                                        yBottom - 0.1f - 0.1f
                                    )
                                )
                            }
                            if (showPoints) {
                                entriesTop.add(
                                    Entry(
                                        xTimeMillis - msShort, yBottom - 0.1f - 0.1f
                                    )
                                )
                            }
                            if (showEdges) {
                                entriesTop.add(Entry(xTimeMillis - msShort, yBottom - 2 * .2f))
                            }
                        } else {
                            if (showEdges) {
                                entriesTop.add(
                                    Entry(
                                        xTimeMillis - msBetwen + msShort,
                                        yBottom - 0.1f - 0.1f
                                    )
                                )
                            }
                            if (showPoints) {
                                entriesTop.add(
                                    Entry(
                                        xTimeMillis + msShort, yBottom - 0.1f - 0.1f
                                    )
                                )
                            }
                            if (showEdges) {
                                entriesTop.add(Entry(xTimeMillis + msShort, yBottom))
                            }
                        }


                        // First list for the new level: it starts where its old-level part ended
                        // and runs flat at 0.2 above the new level for msBetwen.
                        if (yBottom > yPrecent) {
                            if (showEdges) {
                                entriesBellow.add(
                                    Entry(
                                        xTimeMillis + msShort, yPrecent + 2 * .2f
                                    )
                                )
                            }
                            if (showPoints) {
                                entriesBellow.add(
                                    Entry(
                                        xTimeMillis + msShort, yPrecent + 0.1f + 0.1f
                                    )
                                )
                            }
                            if (showEdges) {
                                entriesBellow.add(
                                    Entry(
                                        xTimeMillis + msBetwen + msShort, yPrecent + 0.1f + 0.1f
                                    )
                                )
                            }
                        } else {
                            if (showEdges) {
                                entriesBellow.add(
                                    Entry(
                                        xTimeMillis - msShort, yPrecent
                                    )
                                )
                            }
                            if (showPoints) {
                                entriesBellow.add(
                                    Entry(
                                        xTimeMillis - msShort, yPrecent + 0.1f + 0.1f
                                    )
                                )
                            }
                            if (showEdges) {
                                entriesBellow.add(
                                    Entry(
                                        xTimeMillis + msBetwen - msShort, yPrecent + 0.1f + 0.1f
                                    )
                                )
                            }
                        }

                        // generate line
                        entries.add(Entry(xTimeMillis, yPrecent))

                        // Top list for the new level, mirroring the first list at 0.2 below it.
                        if (yBottom > yPrecent) {
                            if (showEdges) {
                                entriesTop.add(Entry(xTimeMillis - msShort, yPrecent))
                            }
                            if (showPoints) {
                                entriesTop.add(
                                    Entry(
                                        xTimeMillis - msShort, yPrecent - 0.1f - 0.1f
                                    )
                                )
                            }
                            if (showEdges) {
                                entriesTop.add(
                                    Entry(
                                        xTimeMillis + msBetwen - msShort, yPrecent - 0.1f - 0.1f
                                    )
                                )
                            }
                        } else {
                            if (showEdges) {
                                entriesTop.add(Entry(xTimeMillis + msShort, yPrecent - 2 * .2f))
                            }
                            if (showPoints) {
                                entriesTop.add(
                                    Entry(
                                        xTimeMillis + msShort, yPrecent - 0.1f - 0.1f
                                    )
                                )
                            }
                            if (showEdges) {
                                entriesTop.add(
                                    Entry(
                                        xTimeMillis + msBetwen + msShort, yPrecent - 0.1f - 0.1f
                                    )
                                )
                            }
                        }

                        // to long
                        if (hasShortPhase && sleepMinutes > 2) {
                            // Restores the offsets once an item longer than 2 minutes follows a
                            // short one; the same restore runs when the level does not change and
                            // at an END item.
                            msBetwen = (msBetwen * SHORT_GAP_DIVIDER).toFloat()
                            msShort = (msShort * SHORT_OFFSET_DIVIDER).toFloat()
                            hasShortPhase = false
                        }

                    } else {
                        if (hasShortPhase) {
                            msBetwen = (msBetwen * SHORT_GAP_DIVIDER).toFloat()
                            msShort = (msShort * SHORT_OFFSET_DIVIDER).toFloat()
                            hasShortPhase = false
                        }
                    }

                    // An END item closes the band at endTime with corners that mirror the
                    // BEGINNING ones, extends the main line to endTime, and moves the three lists
                    // into the segment lists.
                    if (SleepPhase.END.matches(sleepBeginningEnd)) {
                        if (hasShortPhase) {
                            msBetwen = (msBetwen * SHORT_GAP_DIVIDER).toFloat()
                            msShort = (msShort * SHORT_OFFSET_DIVIDER).toFloat()
                            hasShortPhase = false
                        }
                        // The band end is this item's x plus its sleepMinutes.
                        val endTime = (xTimeMillis + sleepMinutes * MINUTE_MILLIS)

                        if (showEdges) {
                            // line brake
                            entriesBellow.add(Entry(endTime - msBetwen, yPrecent + 0.1f + 0.1f))
                        }
                        if (showPoints) {
                            entriesBellow.add(Entry(endTime, yPrecent + 0.1f + 0.1f))
                        }
                        if (showEdges) {
                            entriesBellow.add(Entry(endTime, yPrecent + 0.05f))
                        }

                        // The main line is extended at MINUTE_MILLIS steps from this item until it
                        // reaches endTime. At least one point is always added.
                        timePassed = timeInt
                        // Example: an END item with 5 sleepMinutes adds main points at 1 to 5
                        // MINUTE_MILLIS past its x, and the last one equals endTime.
                        do {
                            timePassed += MINUTE_MILLIS
                            entries.add(Entry(timePassed.toFloat(), yPrecent))
                        } while (timePassed < endTime.toLong())

                        if (showEdges) {
                            // line brake
                            entriesTop.add(Entry(endTime - msBetwen, yPrecent - 0.1f - 0.1f))
                        }
                        if (showPoints) {
                            entriesTop.add(Entry(endTime, yPrecent - 0.1f - 0.1f))
                        }
                        if (showEdges) {
                            entriesTop.add(Entry(endTime, yPrecent - 0.05f))
                        }

                        // The three lists are added together and then replaced by new ones, so the
                        // segment lists keep equal length and later items do not change a stored
                        // run.
                        segmentsMain.add(entries)
                        segmentsBottom.add(entriesBellow)
                        segmentsTop.add(entriesTop)
                        entries = mutableListOf()
                        entriesTop = mutableListOf()
                        entriesBellow = mutableListOf()

                    }
                }

                // This test sits outside the else branch, so any END item closes the run; later
                // items are ignored until the next BEGINNING.
                if (SleepPhase.END.matches(sleepBeginningEnd)) statusBegin = false

                //  graphics row finished

                if (!isDayChanged(timeInt)) {
                    one.add(yPrecent, sleepMinutes)
                } else {
                    // When isDayChanged reports a new day, the finished day's counts become a bar
                    // whose x is the map size before the insert: the first flush gives bar 0 and
                    // key 0f, the next gives bar 1. The counter then restarts with this item's
                    // minutes, so the item is counted in the new day.
                    dayBars.add(BarEntry(dayTimeMap.size.toFloat(), one.toArray()))
                    dayTimeMap[dayTimeMap.size.toFloat()] = xShortTimeMillis
                    one.reset(yPrecent, sleepMinutes)
                }

                if (!isMonthChanged(timeInt))
                {
                    two.add(yPrecent, sleepMinutes)
                } else {
                    // Month and week flushes follow the same steps, each with its own counter and
                    // map.
                    monthBars.add(BarEntry(monthTimeMap.size.toFloat(), two.toArray()))
                    monthTimeMap[monthTimeMap.size.toFloat()] = xShortTimeMillis
                    two.reset(yPrecent, sleepMinutes)
                }

                if (!isNewWeek(timeInt))
                {
                    week.add(yPrecent, sleepMinutes)
                } else {
                    weekBars.add(BarEntry(weekTimeMap.size.toFloat(), week.toArray()))
                    weekTimeMap[weekTimeMap.size.toFloat()] = xShortTimeMillis
                    week.reset(yPrecent, sleepMinutes)
                }

                // find local point in day
                xShortTimeMillis =
                    (timeInt - timeInt % DAY_MILLIS + FIFTEEN_MINUTES_MILLIS - MINUTE_MILLIS)
                // xShortTimeMillis is set only after the flushes above, so the key stored for a
                // finished period comes from an item before the boundary. It is this item's time
                // cut down to a multiple of DAY_MILLIS, plus FIFTEEN_MINUTES_MILLIS minus
                // MINUTE_MILLIS.
                timePassed = timeInt
                // Kept for the next item: timePassed is where its fill starts, and yBottom decides
                // whether the level changed.
                yBottom = yPrecent
            }

        }

        // save last row
        segmentsMain.add(entries)
        // These adds run even when the last item closed a run, so the segment lists can end with
        // three empty lists; onCreate turns them into empty data sets.
        segmentsBottom.add(entriesBellow)
        segmentsTop.add(entriesTop)


        // Each period list ends with the counter still in progress, keyed with the last
        // xShortTimeMillis; it holds zeros when nothing was counted after the last flush.
        dayBars.add(BarEntry(dayTimeMap.size.toFloat(), one.toArray()))
        dayTimeMap[dayTimeMap.size.toFloat()] = xShortTimeMillis
        monthBars.add(BarEntry(monthTimeMap.size.toFloat(), two.toArray()))
        monthTimeMap[monthTimeMap.size.toFloat()] = xShortTimeMillis
        weekBars.add(BarEntry(weekTimeMap.size.toFloat(), week.toArray()))
        weekTimeMap[weekTimeMap.size.toFloat()] = xShortTimeMillis

    }

    /**
     * Minutes per chart row 1 to 4 within one day, week or month. add ignores any other value, and
     * toArray gives the rows in order 1 to 4, which the bar set stacks and onValueSelected reads
     * back by index 0 to 3.
     */
    inner class LevelCounter {
        var fourCount = 0
        var threeCount = 0
        var twoCount = 0
        var oneCount = 0

        fun add(value: Float, minutes: Int) {
            if (value == 1F) {
                oneCount += minutes;
            } else if (value == 2F) {
                twoCount += minutes;
            } else if (value == 3F) {
                threeCount += minutes;
            } else if (value == 4F) {
                fourCount += minutes;
            }
        }

        fun clear() {
            fourCount = 0
            threeCount = 0
            twoCount = 0
            oneCount = 0
        }

        fun toArray(): FloatArray {
            return floatArrayOf(
                oneCount.toFloat(),
                twoCount.toFloat(),
                threeCount.toFloat(),
                fourCount.toFloat()
            )
        }

        /**
         * Starts the next period with the item that triggered the flush.
         */
        fun reset(value: Float, minutes: Int) {
            clear()
            add(value, minutes)
        }
    }


    /**
     * Maps the stored status to the chart level. Level 1 becomes row 4 (awake), 2 becomes row 2
     * (light), 3 becomes row 1 (deep), 4 becomes row 3 (REM), and anything else is drawn as awake.
     * It never returns 0.
     */
    private fun sleepLevelToY(level: Int): Float {
        // The returned row also picks the LevelCounter slot and the gradient in onValueSelected,
        // so changing a mapping here changes the bars and the highlight as well.
        return when (level) {
            1 -> 4f
            2 -> 2f
            3 -> 1f
            4 -> 3f
            else -> 4f
        }
    }



    /**
     * Gives the four stacked slots their colors in the order of the LevelCounter array, so slot 0
     * (row 1) gets the first color; a null set is ignored.
     */
    fun styleBarDataSet(set: BarDataSet?, color: Int = Color.BLUE) {
        if (set == null) return

        set.setHighlightEnabled(true)
        set.setColors(
            getColor(R.color.BLUE),
            getColor(R.color.BLUE_STEEL_DARK),
            getColor(R.color.BLUE_LIGHT_2),
            getColor(R.color.RED_VERY_LIGHT)
        )
        set.setDrawIcons(true)
    }

    /**
     * Styles the main level line; onCreate keeps the default color 0, which is fully transparent.
     * setDrawHighlightIndicators(false) turns off both highlight lines and the next call turns the
     * horizontal one back on, so this call order matters.
     */
    private fun styleLineSet(set: LineDataSet, color: Int = 0) {
        set.setHighlightEnabled(true)
        set.enableDashedLine(10f, 0f, 0f)
        set.setColor(color)
        set.setLineWidth(1f)
        set.setDrawCircles(false)
        set.setDrawCircleHole(false)
        set.setDrawValues(false)
        set.setValueTextSize(9f)
        set.enableDashedHighlightLine(10f, 1f, 0f)
        set.setDrawHighlightIndicators(false)
        set.setDrawHorizontalHighlightIndicator(true)
        set.setDrawVerticalHighlightIndicator(false)
        set.setDrawIcons(true)
    }

    /**
     * Styles the selection slice from onValueSelected: only its fill shows, because its line color
     * is 0 and highlighting is off.
     */
    private fun styleGradientSet(set: LineDataSet, drawable: Drawable?) {
        set.setHighlightEnabled(false)
        set.setDrawFilled(true)
        set.setFillDrawable(drawable)
        set.setColor(0)
        set.setLineWidth(1f)
        set.setDrawCircles(false)
        set.setDrawCircleHole(false)
        set.setDrawValues(false)
        set.setDrawHorizontalHighlightIndicator(false)
        set.setDrawVerticalHighlightIndicator(false)
        set.setDrawIcons(false)
    }

    /**
     * Styles the two band lists: with status true the set is filled with a top-to-bottom gradient,
     * and with false it only serves as the fill boundary. The default color 0 keeps both outlines
     * transparent.
     */
    private fun styleAreaSet(set: LineDataSet, status: Boolean, color: Int = 0) {
        set.setHighlightEnabled(false)
        set.setDrawFilled(status)
        if (status) {
            val gradientColors = intArrayOf(
                getColor(R.color.RED),
                getColor(R.color.RED_VERY_LIGHT),
                getColor(R.color.BLUE_LIGHT_2),
                getColor(R.color.BLUE_LIGHT_2),
                getColor(R.color.BLUE_STEEL_DARK),
                getColor(R.color.BLUE_STEEL_DARK),
                getColor(R.color.BLUE_VVERY_DARK),
                getColor(R.color.BLUE)
            )
            val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors)
            set.setFillDrawable(gradient)
        }
        set.setColor(color)
        set.setLineWidth(1f)
        set.setDrawCircles(false)
        set.setDrawCircleHole(false)
        set.setDrawValues(false)
        set.setDrawHorizontalHighlightIndicator(false)
        set.setDrawVerticalHighlightIndicator(false)
        set.setDrawIcons(false)
    }

    /**
     * Configures the line chart once from onCreate: horizontal zoom up to 250 times, no right
     * axis, and left-axis labels at whole rows through SleepStageFormatter. The range 0 to 4.5
     * holds every band point; the lowest is row 1 minus 0.4 and the highest is row 4 plus 0.4.
     */
    private fun setupLineChart() {
        findViewById<LineChart>(R.id.chart1).setBackgroundColor(Color.WHITE)
        findViewById<LineChart>(R.id.chart1).setTouchEnabled(true)
        findViewById<LineChart>(R.id.chart1).setOnChartValueSelectedListener(this)
        findViewById<LineChart>(R.id.chart1).setOnDrawListener(this)
        findViewById<LineChart>(R.id.chart1).setDrawGridBackground(false)
        findViewById<LineChart>(R.id.chart1).setDragEnabled(true)
        findViewById<LineChart>(R.id.chart1).setScaleYEnabled(false)
        findViewById<LineChart>(R.id.chart1).setScaleXEnabled(true)
        findViewById<LineChart>(R.id.chart1).setPinchZoom(false)
        findViewById<LineChart>(R.id.chart1).getViewPortHandler().setMaximumScaleX(250f)
        val xAxis = findViewById<LineChart>(R.id.chart1).xAxis
        xAxis.position = XAxisPosition.BOTTOM
        xAxis.setTypeface(lightTypeface)
        xAxis.setDrawGridLines(true)
        xAxis.enableGridDashedLine(10f, 0f, 0f)

        val leftAxis = findViewById<LineChart>(R.id.chart1).axisLeft
        val rightAxis = findViewById<LineChart>(R.id.chart1).axisRight
        rightAxis.setEnabled(false)
        leftAxis.enableGridDashedLine(10f, 1f, 0f)
        leftAxis.setDrawLimitLinesBehindData(true)
        leftAxis.setAxisMaxValue(4.5f)
        leftAxis.setAxisMinValue(0f)
        val legend = findViewById<LineChart>(R.id.chart1).legend

        val description = findViewById<LineChart>(R.id.chart1).getDescription()
        description.setEnabled(false)


        legend.form = Legend.LegendForm.EMPTY
        findViewById<LineChart>(R.id.chart1).axisLeft.setDrawLabels(true)
        findViewById<LineChart>(R.id.chart1).axisLeft.setGranularityEnabled(true)

        findViewById<LineChart>(R.id.chart1).axisLeft.setGranularity(1f)
        findViewById<LineChart>(R.id.chart1).axisLeft.setValueFormatter(SleepStageFormatter())
        findViewById<LineChart>(R.id.chart1).axisLeft.setTextColor(getResources().getColor(R.color.BLUE_VERY_DARK, null))
    }


    /**
     * Runs after each draw. The passed entries are replaced by the times at the left and right
     * edges of the visible area, so the labels and totals describe what is on screen. Each call
     * cancels the pending job, so the four stage queries run only after drawing has paused for 500
     * ms.
     */
    override fun onDrawRenderedFinished(eFirst: Entry, eLast: Entry, i: Int, i1: Int) {
        var pFirst = eFirst.x.toLong()
        var pLast = eLast.x.toLong()
        if (findViewById<LineChart>(R.id.chart1).visibility == android.view.View.VISIBLE) {
            val vph = findViewById<LineChart>(R.id.chart1).getViewPortHandler()
            val v = findViewById<LineChart>(R.id.chart1).getValuesByTouchPoint(vph.contentLeft(), vph.contentTop(), AxisDependency.LEFT)
            val vEnd = findViewById<LineChart>(R.id.chart1).getValuesByTouchPoint(vph.contentRight(), vph.contentBottom(), AxisDependency.LEFT)

            pFirst = v.x.toLong()
            pLast = vEnd.x.toLong()
        } else return // a bar's x is its index, not a time: the tapped bar's totals stay shown
        findViewById<TextView>(R.id.text_chart_start_time).text = axisFormat.format(Date(pFirst))
        findViewById<TextView>(R.id.text_chart_end_time).text = axisFormat.format(Date(pLast))
        summaryJob?.cancel()
        // This scope is not tied to the activity, so onDestroy cancels the job.
        summaryJob = CoroutineScope(Dispatchers.Main).launch {
            delay(500)

            val sleepTotals = SleepCache.companion

            var sleepData = sleepTotals.getStageDurationAsync(
                SleepStage.AWAKE, Timestamp(pFirst), Timestamp(pLast)
            )
            // One HourMinute is reused for all four stages. Each setTotalMinutes call replaces the
            // value before it is read.
            var dialTime = HourMinute()
            dialTime.setTotalMinutes(sleepData)
            findViewById<TextView>(R.id.txtH_sleep_awake)?.text = dialTime.getHours()
            findViewById<TextView>(R.id.txtM_sleep_awake)?.text = dialTime.getMinutes()

            sleepData = sleepTotals.getStageDurationAsync(
                SleepStage.REM, Timestamp(pFirst), Timestamp(pLast)
            )
            dialTime.setTotalMinutes(sleepData)
            findViewById<TextView>(R.id.txtH_sleep_rem)?.text = dialTime.getHours()
            findViewById<TextView>(R.id.txtM_sleep_rem)?.text = dialTime.getMinutes()

            sleepData = sleepTotals.getStageDurationAsync(
                SleepStage.LIGHT, Timestamp(pFirst), Timestamp(pLast)
            )
            dialTime.setTotalMinutes(sleepData)
            findViewById<TextView>(R.id.txtH_sleep_light)?.text = dialTime.getHours()
            findViewById<TextView>(R.id.txtM_sleep_light)?.text = dialTime.getMinutes()

            sleepData = sleepTotals.getStageDurationAsync(
                SleepStage.DEEP, Timestamp(pFirst), Timestamp(pLast)
            )
            dialTime.setTotalMinutes(sleepData)
            findViewById<TextView>(R.id.txtH_sleep_deep)?.text = dialTime.getHours()
            findViewById<TextView>(R.id.txtM_sleep_deep)?.text = dialTime.getMinutes()

        }
    }

    /**
     * Fills the summary for a touch. On the line chart it shows the touched time and the run of
     * one level around it, with a gradient slice over that run; on the bar chart e.x is a bar
     * index, and that bar's minutes per level are shown.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        var status = 0

        if (findViewById<LineChart>(R.id.chart1).visibility == android.view.View.VISIBLE) {
            var timeshow = e?.x ?: 0f
            val (_, toast) = showDateTime(timeshow)
            findViewById<TextView>(R.id.txt_date).text = toast
            var x_start = 0f
            var x_end = 0f
            // find the run of one sleep level that contains the selected time
            var beginSelection = false
            // Within each segment, status follows every level change until the first point at or
            // past the touched time, and x_start is where that level began; after that, x_end
            // grows until the level changes. Example: points (t1,2), (t2,2), (t3,2), (t3,1)
            // touched between t1 and t2 give x_start t1 and x_end t3 at level 2. A touch past a
            // segment's last point makes the search go on in the next segment.
            for (dataSet in segmentsMain) {
                status = 0
                for (_value in dataSet) {
                    if (beginSelection == false && status != _value.y.toInt()) {
                        status = _value.y.toInt()
                        x_start = _value.x
                    }
                    if (beginSelection == false && _value.x.toLong() >= timeshow) {
                        beginSelection = true
                    }
                    if (beginSelection == false) {
                        continue
                    }
                    if (status != `_value`.y.toInt()) break
                    x_end = _value.x
                }
                if (x_start != 0f && x_end != 0f) {
                    break // stop once both start and end values have been determined
                }
            }

            // Nothing more is shown when no run was found, for example after a touch past the last
            // point.
            if (x_start == 0f || x_end == 0f) return
            // Example: a 90-minute run shows as 1 h 30 min, while exactly 60 minutes still shows
            // as 60 min.
            val duration = ((x_end - x_start) / MINUTE_MILLIS).toInt() // Convert to minutes
            val startD = Date(x_start.toLong())
            val endD = Date(x_end.toLong())
            val sb = SpannableStringBuilder()
            sb.append(timeFormat.format(startD))
            sb.append(" - ")
            sb.append(timeFormat.format(endD))
            sb.append("   ")
            if (duration > 60) {
                var mark = SpannableString("${(duration / 60)} h ${(duration % 60)} min ")
                mark.setSpan(StyleSpan(Typeface.BOLD), 0, mark.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(mark)
            } else {
                var mark = SpannableString("${duration} min ")
                mark.setSpan(StyleSpan(Typeface.BOLD), 0, mark.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(mark)
            }

            findViewById<TextView>(R.id.txt_time).text = sb

            // The slice spans the run at its level and is swapped into dataLine, so the run gets
            // the gradient of its level.
            val sliceList: MutableList<Entry> = mutableListOf()
            sliceList.add(Entry(x_start, status.toFloat()))
            sliceList.add(Entry(x_end, status.toFloat()))

            dataLine.removeDataSet(dataLineHolder)
            dataLineHolder = (LineDataSet(sliceList, null))
            dataLine.addDataSet(dataLineHolder)
            when (status) {
                1 -> styleGradientSet(
                    dataLineHolder!!,
                    ContextCompat.getDrawable(applicationContext, R.drawable.chart_sleep_deep_gradient)
                )

                2 -> styleGradientSet(
                    dataLineHolder!!,
                    ContextCompat.getDrawable(applicationContext, R.drawable.chart_sleep_light_gradient)
                )

                3 -> styleGradientSet(
                    dataLineHolder!!,
                    ContextCompat.getDrawable(applicationContext, R.drawable.chart_sleep_rem_gradient)
                )

                4 -> styleGradientSet(
                    dataLineHolder!!,
                    ContextCompat.getDrawable(applicationContext, R.drawable.chart_sleep_awake_gradient)
                )
                else -> return
            }

        } else {

            val timeshow = e?.x ?: 0f
            if (timeshow < 0) return
            // Local copies of the two fields; each guard returns before any read when no period
            // has been chosen or the index lies outside the lists.
            val barValueList = barValueList ?: return
            val barTimeMap = barTimeMap ?: return
            if (barTimeMap.size <= timeshow) return
            if (barValueList.size <= timeshow) return

            // barTimeMap is keyed by the bar x as a float, the same key loadSleepData used.
            findViewById<TextView>(R.id.txt_date).text = dateFormat.format(barTimeMap[timeshow]);
            val dialTime = HourMinute()

            val index = timeshow.toInt()
            // yVals slot 3 is row 4 and slot 0 is row 1, matching LevelCounter.toArray and the
            // stage names in sleepLevelToY.
            dialTime.setTotalMinutes(barValueList[index].yVals?.get(3)?.toInt() ?: 0)
            findViewById<TextView>(R.id.txtH_sleep_awake)?.text = dialTime.getHours()
            findViewById<TextView>(R.id.txtM_sleep_awake)?.text = dialTime.getMinutes()

            dialTime.setTotalMinutes(barValueList[index].yVals?.get(2)?.toInt() ?: 0)
            findViewById<TextView>(R.id.txtH_sleep_rem)?.text = dialTime.getHours()
            findViewById<TextView>(R.id.txtM_sleep_rem)?.text = dialTime.getMinutes()

            dialTime.setTotalMinutes(barValueList[index].yVals?.get(1)?.toInt() ?: 0)
            findViewById<TextView>(R.id.txtH_sleep_light)?.text = dialTime.getHours()
            findViewById<TextView>(R.id.txtM_sleep_light)?.text = dialTime.getMinutes()

            dialTime.setTotalMinutes(barValueList[index].yVals?.get(0)?.toInt() ?: 0)
            findViewById<TextView>(R.id.txtH_sleep_deep)?.text = dialTime.getHours()
            findViewById<TextView>(R.id.txtM_sleep_deep)?.text = dialTime.getMinutes()
        }
    }

    override fun onNothingSelected() {
    }

    /**
     * Cancels the debounced totals query, so it cannot write to the views after its delay once the
     * activity is destroyed.
     */
    override fun onDestroy() {
        summaryJob?.cancel()
        super.onDestroy()
    }

    /**
     * Sets up the screen and builds the line data. loadSleepData must run before the data set
     * loop, and dataLine must exist before the onValueSelected call near the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_sleep)

        // In landscape, the back arrow forces portrait and then, 10 ms later, hands rotation back
        // to the user setting.
        if (isPortrait)
        {
            val view: View? = actionBarView
            view?.findViewById<TextView>(R.id.name)?.text = getText(R.string.title_sleep)
        }
        else
        {
            findViewById<RelativeLayout>(R.id.arrow_back_land)?.setOnClickListener {
                requestedOrientation = SCREEN_ORIENTATION_PORTRAIT

                CoroutineScope(Dispatchers.IO).launch {
                    delay(10)
                    requestedOrientation = SCREEN_ORIENTATION_FULL_USER
                }
            }
        }

        // With no stored range, the screen opens on ALL, which shows the line chart.
        if (currentRange == Granularity.NULL) {
            currentRange = Granularity.ALL
        }

        findViewById<TimeHeader>(R.id.time_header).setChoice(currentRange)
        findViewById<TimeHeader>(R.id.time_header).setChoiceTimeRangeListener(choiceRangeListener)
        loadSleepData()

        dataLine = LineData()
        findViewById<LineChart>(R.id.chart1).data = dataLine
        dataLine.clearValues()
        // Float.MIN_VALUE is the smallest positive float and serves here only as an unset marker.
        // minM becomes the first x of the first non-empty segment; maxM and endM become the first
        // and last x of the last non-empty one.
        var minM: Float = Float.MIN_VALUE
        var maxM: Float = Float.MIN_VALUE
        var endM: Float = Float.MIN_VALUE

        // Each segment gives three data sets in the order main line, filled band, boundary, and
        // each filled set is paired with the boundary set of the same index.
        for ((index, n) in segmentsBottom.withIndex()) {
            if (segmentsBottom.isEmpty()) break
            val listTop = segmentsTop[index]
            val listM = segmentsMain[index]

            // main line
            val newSetM = LineDataSet(listM, null)
            dataLine.addDataSet(newSetM)
            styleLineSet(newSetM)
            if (listM.isNotEmpty()) {
                if (minM == Float.MIN_VALUE) {
                    minM = listM[0].x
                }

                maxM = listM[0].x
                endM = listM.last().x
            }

            // filled line
            val newSet = LineDataSet(n, null)
            dataLine.addDataSet(newSet)
            styleAreaSet(newSet, true)

            // line the fill is drawn to
            val newSetTop = LineDataSet(listTop, null)
            dataLine.addDataSet(newSetTop)
            styleAreaSet(newSetTop, false)

            newSet.setFillFormatter(SleepFillFormatter(newSetTop))
            if (segmentsBottom.size <= index + 1) break
            if (segmentsTop.size <= index + 1) break
        }

        // SleepLineRenderer replaces the chart's own renderer for drawing these data sets and is
        // given the showEdges flag.
        findViewById<LineChart>(R.id.chart1).setRenderer(
            SleepLineRenderer(
                findViewById<LineChart>(R.id.chart1), findViewById<LineChart>(R.id.chart1).animator, findViewById<LineChart>(R.id.chart1).viewPortHandler, showEdges
            )
        )

        setupLineChart()
        setupBarChart()
        // fitScreen resets any zoom, so the scale below applies to the whole time range.
        findViewById<LineChart>(R.id.chart1).fitScreen()
        if (firstTimeX != 0F) {
            // The whole span divided by the span of the last run plus 2 percent. Example: data
            // over 48 hours with a last run of 8 hours gives 48 / 8.16, about 5.9, so the last run
            // roughly fills the width.
            val scaleValue: Float = ((endM - minM) / ((endM - maxM) * 1.02f))

            findViewById<LineChart>(R.id.chart1).zoomToCenter(scaleValue, 1f)

            // Then scrolls to the last item's time and selects the run there, which also fills the
            // time text.
            findViewById<LineChart>(R.id.chart1).moveViewToX(firstTimeX)
            onValueSelected(Entry(firstTimeX, 0f), null)
        }


        var leg = this.primarySet;
        leg?.notifyDataSetChanged()

        // Recomputes the data bounds and redraws after all sets have been added.
        findViewById<LineChart>(R.id.chart1).data.notifyDataChanged()

        findViewById<LineChart>(R.id.chart1).notifyDataSetChanged()
        findViewById<LineChart>(R.id.chart1).invalidate()
    }
}
