/*
 * Base activity for line-chart screens. onCreate sets the layout, inflates the action bar, records
 * the orientation and loads two typefaces; configureChart and setData then style a LineChart and a
 * data set using those typefaces and an optional xAxisRenderer. The isDayChanged, isMonthChanged
 * and isNewWeek checks each compare a timestamp's formatted field with the last stored label, so
 * calling them in time order reports boundaries. onResume passes the shared currentRange to
 * choiceRangeListener, which a subclass must assign first. Views are fetched through
 * findCachedViewById.
 */
package pro.nap.chart;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import app.chart.axis.FloatRange;
import app.chart.axis.SleepXAxisRenderer;
import app.sleep.granularity.Granularity;
import app.sleep.granularity.TimeRangeListener;
import app.dial.ActionBarHelper.inflateActionBarView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import pro.nap.R;
import pro.nap.util.base.BaseActivity;

open class BaseChartActivity : BaseActivity() {

    /**
     * SimpleDateFormat is not thread-safe, so these shared formatters should only be used from one
     * thread.
     */
    private val sdfMonth = SimpleDateFormat("MM", Locale.US)
    var firstAxisFormatter: LimitLine? = null
    var actionBarView: View? = null
        private set
    var regularTypeface: Typeface? = null
        private set
    var lightTypeface: Typeface? = null
        private set
    var secondAxisFormatter: LimitLine? = null
    var thirdAxisFormatter: LimitLine? = null
    var leftBound = 0f
    var rightBound = 0f
    var centerX = 0f
    /**
     * Created lazily on the first findCachedViewById call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    var isPortrait = true
        private set
    var primarySet: LineDataSet? = null

    var tertiarySet: LineDataSet? = null
    var allEntries: MutableList<Entry> = ArrayList<Entry>()
        private set
    var secondarySet: LineDataSet? = null
    var minValue = 0f
    var yOffset = 0f
    var zoomLevel = 0f
    private var monthLabel = ""
    /**
     * "D" formats the day of the year as digits, which never equals "Mon", so the first
     * isDayChanged call returns true.
     */
    private var dayLabel = MONDAY_LABEL
    private var weekLabel = MONDAY_LABEL
    /**
     * onResume reads this before calling super, so a subclass must assign it by then or an
     * UninitializedPropertyAccessException is thrown.
     */
    open lateinit var choiceRangeListener: TimeRangeListener
    var rangeMillis =
        DEFAULT_SPAN_MILLIS

    var valueFormatter: BarDataSet? = null
    var activeSet: LineDataSet? = null
    var xAxisRenderer: SleepXAxisRenderer? = null
    lateinit var data1: LineData
    var highlightEntry = Entry(0f, 0f)

    val primaryEntries: MutableList<Entry> =
        ArrayList<Entry>()
    val secondaryEntries: MutableList<Entry> =
        ArrayList<Entry>()
    val tertiaryEntries: MutableList<Entry> = ArrayList<Entry>()
    val quaternaryEntries: MutableList<Entry> = ArrayList<Entry>()
    /**
     * Day of the year only, so the same day number in different years compares equal.
     */
    private val sdfDay = SimpleDateFormat("D", Locale.US)
    var anchorMillis: Long = 0
    private val sdfWeek = SimpleDateFormat("E", Locale.US)


    /**
     * Empties the current data's values and clears any fixed x maximum so the axis is recalculated
     * from later data.
     */
    open fun notifyChartChanged() {
        with(findCachedViewById(R.id.chart1) as LineChart){
        val setd = data
        setd.clearValues()
        getXAxis().resetAxisMaximum()
        }
    }

    /**
     * Min and max y values of the set's entries from index left to index right,
     * or null when there is no active set or no entries.
     */
    @Suppress("LocalVariableName")
    fun computeVisibleRange(primarySet: LineDataSet?, left: Int, right: Int): FloatRange? {
        // Only activeSet being non-null is checked here; the entries scanned come from the
        // primarySet parameter.
        val localActiveSet = activeSet ?: return null
        var localMin = Float.MAX_VALUE
        var localMax = -Float.MAX_VALUE
        // subList's end is exclusive, so right + 1 includes index right: left = 2 and right = 4
        // scan three entries. Indices outside 0..size-1 throw.
        val setEntries: MutableList<Entry> =
            primarySet?.getValues()?.subList(left, right + 1) ?: ArrayList()

        for (entry in setEntries) {
            if (localMax < entry.y) localMax = entry.y
            if (localMin > entry.y) localMin = entry.y
        }
        // The sentinels survive only when no entry was scanned, so an empty range gives null.
        if (localMin != Float.MAX_VALUE && localMax != -Float.MAX_VALUE) {
            return FloatRange(
                localMin,
                localMax
            )
        }
        return null
    }
    fun setData(
        chart1: LineChart,
        set1: LineDataSet,
        accentColor: Int = getColor(R.color.GREEN_LIGHT),
        gradientDrawable: Drawable? = ContextCompat.getDrawable(applicationContext, R.drawable.chart_green_gradient)
    ){

        // Default arguments are evaluated on each call, so every set gets its own lookup of the
        // color and gradient.
        set1.setHighlightEnabled(true)
        set1.setColor(accentColor)
        set1.setLineWidth(1f)
        set1.setDrawCircles(false)
        set1.setCircleColor(accentColor)
        set1.setCircleRadius(3f)
        set1.setDrawCircleHole(false)

        set1.setDrawValues(false)

        set1.setValueTextSize(9f)
        set1.setDrawHorizontalHighlightIndicator(true)


        // A dash of 10 and a gap of 1, with phase 0.
        set1.enableDashedHighlightLine(10f, 1f, 0f)

        set1.setDrawHighlightIndicators(true)


        set1.setFillDrawable(gradientDrawable)
        set1.setDrawFilled(true)
    }
    fun showDateTime(
        millis: Float,
        snap: Long = -1L,
        offset: Long = 0
    ): Pair<String, String> {
        var timeInSeconds = millis.toLong()
        // Example: snap 900000 and a value of 1000000 give a remainder of 100000, below 450000, so
        // the result rounds down to 900000 before offset is subtracted. Remainders of half or more
        // round up.
        if (snap > 0) {
            // round to the nearest multiple of snap, then shift back by offset
            timeInSeconds =
                (if (timeInSeconds % snap < snap / 2) timeInSeconds - timeInSeconds % snap else timeInSeconds + (snap - timeInSeconds % snap))
            timeInSeconds -= offset
        }
        // Both strings use the device's default time zone.
        val sdfDate = SimpleDateFormat("MMMM dd yyyy", Locale.US)
        val sdfTime = SimpleDateFormat("HH:mm", Locale.US)
        return Pair(
            sdfDate.format(Date(timeInSeconds )),
            sdfTime.format(Date(timeInSeconds ))
        )
    }
    fun updateDateLabels(timestamp: Long) {
        val nowDay = sdfDay.format(Date(timestamp ))
        dayLabel = nowDay
        val nowMonth = sdfMonth.format(Date(timestamp ))
        monthLabel = nowMonth
        val nowWeek = sdfWeek.format(Date(timestamp  ))
        weekLabel = nowWeek
    }

    /**
     * The label is always updated, so the result is true only when the day differs from the
     * previous call.
     */
    fun isDayChanged(lastWhen: Long): Boolean {
        var isNewDay = false
        val nowDay = sdfDay.format(Date(lastWhen ))
        if (!nowDay.equals(
                dayLabel
            )
        ) {
            dayLabel = nowDay
            isNewDay = true
        } else {
            dayLabel = nowDay
        }
        return isNewDay
    }

    /**
     * The month label is replaced only on a change, and the check returns true then.
     */
    fun isMonthChanged(lastWhen: Long): Boolean {
        var isNewMonth = false
        val nowMonth = sdfMonth.format(Date(lastWhen  ))
        if (!nowMonth.equals(
                monthLabel
            )
        ) {
            monthLabel = nowMonth
            isNewMonth = true
        }
        return isNewMonth
    }

    /**
     * True only when the weekday changes to Monday: Sun then Mon gives true, while Mon then Mon
     * and Mon then Tue give false.
     */
    fun isNewWeek(lastWhen: Long): Boolean {
        var isNewWeek = false
        val nowDay = sdfWeek.format(Date(lastWhen))
        if (!nowDay.equals(
                weekLabel
            ) && nowDay.equals(
                MONDAY_LABEL
            )
        ) {
            weekLabel = nowDay
            isNewWeek = true
        } else {
            weekLabel = nowDay
        }
        return isNewWeek
    }
    public override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // afterFinish runs after finish() has been requested.
        afterFinish()
    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_steps)
        // The orientation is read once per creation, which also happens again on rotation.
        isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        actionBarView = inflateActionBarView(
            R.layout.actionbar_chart,
            this
        )
        if (isPortrait) {
            actionBarView?.visibility = View.VISIBLE
            (findCachedViewById(R.id.arrow_back) as RelativeLayout).setOnClickListener { onBackPressed() }
        } else {
            // In landscape both the support action bar and the custom bar view are hidden, and the
            // back arrow gets no listener.
            delegate.supportActionBar?.hide()

            actionBarView?.visibility = View.GONE
        }

        regularTypeface = Typeface.createFromAsset(this.assets, "OpenSans-Regular.ttf")
        lightTypeface = Typeface.createFromAsset(this.assets, "OpenSans-Light.ttf")

    }
    public override fun onResume() {
        // currentRange lives in the companion, so it is shared by every instance. NULL and other
        // values skip the per-range callback, but onChoiceChanged is still called.
        when (currentRange) {
            Granularity.HOUR -> choiceRangeListener.onHourSelected()
            Granularity.DAY -> choiceRangeListener.onDaySelected()
            Granularity.WEEK -> choiceRangeListener.onWeekSelected()
            Granularity.MONTH -> choiceRangeListener.onMonthSelected()
            Granularity.YEAR -> choiceRangeListener.onYearSelected()
            Granularity.ALL -> choiceRangeListener.onAllSelected()
            else -> {
            }
        }
        choiceRangeListener.onChoiceChanged(currentRange)
        super.onResume()
    }

    /**
     * The cache is never cleared, so it can hold views from an earlier content view. A null result
     * is stored but triggers a new lookup each time.
     */
    open fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }
    /**
     * Only horizontal scaling is allowed, the left axis starts at 0 and the right axis is off.
     */
    fun configureChart(chart1: LineChart) {
        val xAxis = chart1.getXAxis()
        chart1.setBackgroundColor(Color.WHITE)

        chart1.setTouchEnabled(true)
        chart1.setDrawGridBackground(false)
        chart1.setDragEnabled(true)
        chart1.setScaleYEnabled(false)
        chart1.setScaleXEnabled(true)
        chart1.setPinchZoom(false)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setTypeface(lightTypeface)
        xAxis.setDrawGridLines(true)

        chart1.getAxisRight().setEnabled(false)
        chart1.getAxisLeft().enableGridDashedLine(10f, 1f, 0f)
        chart1.getAxisLeft().setAxisMinValue(0f)
        chart1.getAxisLeft().setDrawLimitLinesBehindData(true)

        // The renderer is installed only if xAxisRenderer was set before this call.
        xAxisRenderer?.let { chart1.setXAxisRenderer(it) }


        chart1.getDescription().setEnabled(false)
        chart1.getLegend().setForm(Legend.LegendForm.EMPTY)
        chart1.getXAxis()
    }

    companion object  {
        var currentRange = Granularity.NULL
        /**
         * All durations are in milliseconds. For example, FIFTEEN_MIN_TEN_SEC_MILLIS is 900000 +
         * 10000 = 910000.
         */
        val MINUTE_MILLIS: Long = 1000 * 60
        val TWENTY_MINUTES_MILLIS: Long = MINUTE_MILLIS * 20
        val FIFTEEN_MINUTES_MILLIS: Long = MINUTE_MILLIS * 15
        val FIFTEEN_MIN_TEN_SEC_MILLIS: Long = FIFTEEN_MINUTES_MILLIS + 10 * 1000
        val HOUR_MILLIS: Long = MINUTE_MILLIS * 60
        val DAY_MILLIS: Long = HOUR_MILLIS * 24
        val DEFAULT_SPAN_MILLIS: Long = DAY_MILLIS
        val MILLIS_PER_SECOND = 1000
        val MONDAY_LABEL = "Mon"
    }
}
