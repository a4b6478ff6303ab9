/*
 * A header bar of six tappable buttons labelled all, hour, day, week, month and year, at most one
 * of which is highlighted at a time, with a listener told which was picked. The constructor
 * inflates the layout, reads styled attributes into fields, then pushes those fields onto the
 * views. Selection runs through onClick: resetSelection clears every highlight, the matching
 * button gets the accent text colour and a visible underline, currentChoice is updated, and the
 * listener hears a specific callback followed by onChoiceChanged. setChoice drives the same path
 * from code by handing the button view to onClick, or clears everything for NULL.
 */
package pro.nap.chart.ui.timeheader

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.sleep.granularity.Granularity
import app.sleep.granularity.TimeRangeListener

import pro.nap.R

/**
 * The header is its own click listener for all six button containers, so onClick tells them apart
 * only by view id.
 */
class TimeHeader(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet), View.OnClickListener {
    /**
     * Besides colouring the underlines, this is also the text colour of the selected label. It
     * defaults to the RED colour resource.
     */
    private var underlineColor = 0
    private var textColor = 0
    private var allText: String? = null
    private var hourText: String? = null
    private var dayText: String? = null
    private var weekText: String? = null
    private var monthText: String? = null
    private var yearText: String? = null
    /**
     * Raw integers from the attributes are assigned straight to View.visibility, so the default 0
     * is View.VISIBLE, while 4 (INVISIBLE) or 8 (GONE) hides a button.
     */
    private var allVisibility = 0
    private var hourVisibility = 0
    private var dayVisibility = 0
    private var weekVisibility = 0
    private var monthVisibility = 0
    private var yearVisibility = 0
    /**
     * Stored in pixels because getDimension already resolves units, which is why it is applied
     * with COMPLEX_UNIT_PX.
     */
    private var textSize = 0f
    private var buttonGap = 0
    private var gapOffset = 0f
    /**
     * NULL means nothing is selected; the header starts this way and shows no highlight after
     * construction.
     */
    private var currentChoice = Granularity.NULL
    val choice: Granularity
        get() = currentChoice

    /**
     * Every notification uses a safe call, so events fired before a listener is set are dropped,
     * not queued.
     */
    private var choiceRangeListener: TimeRangeListener? = null

    /**
     * The order matters: bindViews reads the fields that readAttributes fills and looks up views
     * that inflateLayout has just added.
     */
    init {
        inflateLayout(context)
        readAttributes(context, attributeSet)
        bindViews()
    }

    // Falls back to the default when the attribute text is missing or empty.
    private fun textOrDefault(text: String?, def: String?): String? {
        // For example, a null or "" attribute with default "Hour" gives "Hour", "Day" stays "Day",
        // and null with a null default gives "".
        return if (text == null && def == null) "" else if (text == null || text == "") def else text
    }

    private fun bindViews() {

        findViewById<RelativeLayout>(R.id.button_all).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.button_hour).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.button_day).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.button_week).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.button_month).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.button_year).setOnClickListener(this)

        findViewById<TextView>(R.id.txt_all).text = allText
        findViewById<TextView>(R.id.txt_hour).text = hourText
        findViewById<TextView>(R.id.txt_day).text = dayText
        findViewById<TextView>(R.id.txt_week).text = weekText
        findViewById<TextView>(R.id.txt_month).text = monthText
        findViewById<TextView>(R.id.txt_year).text = yearText
        findViewById<TextView>(R.id.txt_all).text = allText
        findViewById<RelativeLayout>(R.id.button_all).visibility = allVisibility
        findViewById<RelativeLayout>(R.id.button_hour).visibility = hourVisibility
        findViewById<RelativeLayout>(R.id.button_day).visibility = dayVisibility
        findViewById<RelativeLayout>(R.id.button_week).visibility = weekVisibility
        findViewById<RelativeLayout>(R.id.button_month).visibility = monthVisibility
        findViewById<RelativeLayout>(R.id.button_year).visibility = yearVisibility
        // This runs during construction, before the header has a parent, so rootView resolves to
        // the header itself and gapOffset, truncated to an int, pads its left and right edges.
        rootView.setPadding(gapOffset.toInt(), 0, gapOffset.toInt(), 0)

        // buttonGap is used on all four sides of every button, which widens each tap target.
        findViewById<RelativeLayout>(R.id.button_all).setPadding(buttonGap, buttonGap, buttonGap, buttonGap)
        findViewById<RelativeLayout>(R.id.button_hour).setPadding(buttonGap, buttonGap, buttonGap, buttonGap)
        findViewById<RelativeLayout>(R.id.button_day).setPadding(buttonGap, buttonGap, buttonGap, buttonGap)
        findViewById<RelativeLayout>(R.id.button_week).setPadding(buttonGap, buttonGap, buttonGap, buttonGap)
        findViewById<RelativeLayout>(R.id.button_month).setPadding(buttonGap, buttonGap, buttonGap, buttonGap)
        findViewById<RelativeLayout>(R.id.button_year).setPadding(buttonGap, buttonGap, buttonGap, buttonGap)

        findViewById<TextView>(R.id.txt_all).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        findViewById<TextView>(R.id.txt_hour).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        findViewById<TextView>(R.id.txt_day).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        findViewById<TextView>(R.id.txt_week).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        findViewById<TextView>(R.id.txt_month).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        findViewById<TextView>(R.id.txt_year).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        findViewById<View>(R.id.underline_all).setBackgroundColor(underlineColor)
        findViewById<View>(R.id.underline_hour).setBackgroundColor(underlineColor)
        findViewById<View>(R.id.underline_day).setBackgroundColor(underlineColor)
        findViewById<View>(R.id.underline_week).setBackgroundColor(underlineColor)
        findViewById<View>(R.id.underline_month).setBackgroundColor(underlineColor)
        findViewById<View>(R.id.underline_year).setBackgroundColor(underlineColor)

        // textColor is applied to the labels only inside resetSelection, so without this call the
        // labels would keep the layout's own colour until the first click.
        resetSelection()
    }

    private fun readAttributes(context: Context, attributeSet: AttributeSet) {
        // The numeric indices address entries of R.styleable.TimeHeader by position, so they must
        // match the order in which that array lists its attributes. They do not follow button
        // order: hour is 7 and day is 6.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TimeHeader)
        underlineColor = typedArray.getColor(0, context.getColor(R.color.RED))
        textColor = typedArray.getColor(1, context.getColor(R.color.BLACK))
        allText = textOrDefault(typedArray.getString(5), context.getString(R.string.all))
        hourText = textOrDefault(typedArray.getString(7), context.getString(R.string.hour))
        dayText = textOrDefault(typedArray.getString(6), context.getString(R.string.day))
        weekText = textOrDefault(typedArray.getString(9), context.getString(R.string.week))
        monthText = textOrDefault(typedArray.getString(8), context.getString(R.string.month))
        yearText = textOrDefault(typedArray.getString(10), context.getString(R.string.year))
        allVisibility = typedArray.getInteger(11, 0)
        hourVisibility = typedArray.getInteger(13, 0)
        dayVisibility = typedArray.getInteger(12, 0)
        weekVisibility = typedArray.getInteger(15, 0)
        monthVisibility =
            typedArray.getInteger(14, 0)
        yearVisibility = typedArray.getInteger(16, 0)
        textSize = typedArray.getDimension(4, context.resources.getDimension(R.dimen.timeheader_txtSize))
        // The gap is truncated to whole pixels, so 7.8px becomes 7.
        buttonGap = typedArray.getDimension(2, context.resources.getDimension(R.dimen.timeheader_gapButton)).toInt()
        gapOffset = typedArray.getDimension(3, context.resources.getDimension(R.dimen.timeheader_gapOffset))
        // Every read has to happen before recycle, because the TypedArray must not be used after
        // it is returned.
        typedArray.recycle()
    }

    private fun inflateLayout(context: Context) {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater

        // The layout is inflated without a parent, so the layout params of its XML root are
        // ignored and addView applies default ones. The cast throws if the layout's root stops
        // being a LinearLayout.
        val view = inflater.inflate(R.layout.timeheader, null) as LinearLayout

        context.getColor(R.color.TRANSPARENT);


        addView(view)
    }

    /**
     * currentChoice is left unchanged here, so callers must set it themselves.
     */
    private fun resetSelection() {
        findViewById<TextView>(R.id.txt_all).setTextColor(textColor)
        findViewById<TextView>(R.id.txt_hour).setTextColor(textColor)
        findViewById<TextView>(R.id.txt_day).setTextColor(textColor)
        findViewById<TextView>(R.id.txt_week).setTextColor(textColor)
        findViewById<TextView>(R.id.txt_month).setTextColor(textColor)
        findViewById<TextView>(R.id.txt_year).setTextColor(textColor)

        findViewById<View>(R.id.underline_all).visibility = INVISIBLE
        findViewById<View>(R.id.underline_hour).visibility = INVISIBLE
        findViewById<View>(R.id.underline_day).visibility = INVISIBLE
        findViewById<View>(R.id.underline_week).visibility = INVISIBLE
        findViewById<View>(R.id.underline_month).visibility = INVISIBLE
        findViewById<View>(R.id.underline_year).visibility = INVISIBLE
    }

    /**
     * A tap on a button whose id is none of the six still clears every highlight and still fires
     * onChoiceChanged, with currentChoice left unchanged.
     */
    override fun onClick(view: View) {
        resetSelection()

        when (view.id) {
            R.id.button_all -> {
                currentChoice = Granularity.ALL
                findViewById<TextView>(R.id.txt_all).setTextColor(underlineColor)
                findViewById<View>(R.id.underline_all).visibility = VISIBLE
                choiceRangeListener?.onAllSelected()
            }
            R.id.button_hour -> {
                currentChoice = Granularity.HOUR
                findViewById<TextView>(R.id.txt_hour).setTextColor(underlineColor)
                findViewById<View>(R.id.underline_hour).visibility = VISIBLE
                choiceRangeListener?.onHourSelected()
            }
            R.id.button_day -> {
                currentChoice = Granularity.DAY
                findViewById<TextView>(R.id.txt_day).setTextColor(underlineColor)
                findViewById<View>(R.id.underline_day).visibility = VISIBLE
                choiceRangeListener?.onDaySelected()
            }
            R.id.button_week -> {
                currentChoice = Granularity.WEEK
                findViewById<TextView>(R.id.txt_week).setTextColor(underlineColor)
                findViewById<View>(R.id.underline_week).visibility = VISIBLE
                choiceRangeListener?.onWeekSelected()
            }
            R.id.button_month -> {
                currentChoice = Granularity.MONTH
                findViewById<TextView>(R.id.txt_month).setTextColor(underlineColor)
                findViewById<View>(R.id.underline_month).visibility = VISIBLE
                choiceRangeListener?.onMonthSelected()
            }
            R.id.button_year -> {
                currentChoice = Granularity.YEAR
                findViewById<TextView>(R.id.txt_year).setTextColor(underlineColor)
                findViewById<View>(R.id.underline_year).visibility = VISIBLE
                choiceRangeListener?.onYearSelected()
            }
        }

        // This fires once per click, after the button-specific callback, so a listener that
        // handles both hears about one selection twice.
        choiceRangeListener?.onChoiceChanged(currentChoice)
    }

    /**
     * currentChoice is assigned before dispatch, and onClick sets it again to the same value. NULL
     * triggers only onSelectionCleared, never onChoiceChanged. Any value outside the seven listed
     * is stored but updates neither the views nor the listener.
     */
    fun setChoice(butt: Granularity) {
        currentChoice = butt
        val view: View
        when (butt) {
            Granularity.NULL -> {
                resetSelection()
                choiceRangeListener?.onSelectionCleared()
                return
            }
            Granularity.ALL -> view = findViewById(R.id.button_all)
            Granularity.HOUR -> view = findViewById(R.id.button_hour)
            Granularity.DAY -> view = findViewById(R.id.button_day)
            Granularity.WEEK -> view = findViewById(R.id.button_week)
            Granularity.MONTH -> view = findViewById(R.id.button_month)
            Granularity.YEAR -> view = findViewById(R.id.button_year)
            else -> return
        }
        // Reusing the click path means a selection made from code fires exactly the callbacks a
        // real tap would.
        onClick(view)
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setChoiceTimeRangeListener(choiceRangeListener: TimeRangeListener) {
        this.choiceRangeListener = choiceRangeListener
    }

}
