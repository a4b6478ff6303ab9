/*
 * A list card for one saved pattern that follows sideways finger drags: onTouchEvent averages the
 * pointers, shifts the card through setMargins, and reports delete or load to the
 * PatternActionListener once the shift passes a quarter of the screen width. A tap with little
 * movement opens a dialog offering rating, delete, load or cancel instead. The setters fill the
 * inflated save_one layout with the pattern's clock view, quality, duration, rating, title and
 * save date. Scrolling of the optional LockableScrollView is turned off during a drag and back on
 * by resetPosition and markFlipped.
 */
package pro.nap.ui.dramelin_setup.saveloadpattern

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import app.cycle.Cycle
import app.sleep.segments.SleepSegmentMap
import app.nap.ui.savelist.PatternActionListener
import pro.nap.R
import pro.nap.util.LockableScrollView
import java.text.SimpleDateFormat
import java.util.Calendar

@SuppressLint("ViewConstructor")
class MovingButton(context: Context, val scrollView: LockableScrollView?) : FrameLayout(context) {

    /**
     * Pixel shift a drag must exceed to fire an action; set in initLayout, e.g. 270 on a 1080 px
     * wide screen.
     */
    private var swipeThreshold: Int = 0
    private  var flipListener: PatternActionListener? = null

    private val contentView: View
    /**
     * Compared with the squared drag distance, so a move counts only beyond about 8 px from the
     * start point.
     */
    private val moveThreshold = 64
    private var lastX: Float = 0F

    private var lastY: Float = 0F
    private var startX: Float = 0F

    private var startY: Float = 0F
    /**
     * Only ever set to true, so each card fires at most one swipe action in its lifetime.
     */
    private var flipped: Boolean = false

    private var screenWidth: Int = 0

    init {
        // The row layout is inflated without a parent and added as this frame's only child; every
        // setter looks up its views inside it.
        contentView = LayoutInflater.from(context).inflate(R.layout.save_one, null)
        addView(contentView)

        initLayout()
    }
    fun cancelGesture() {
        resetPosition()
    }

    /**
     * Scrolling is turned back on and the card returns to its resting place with zero margins.
     */
    fun resetPosition() {
        scrollView?.setScrollingEnabled(true)
        setMargins(0)
    }

    fun markFlipped() {
        flipped = true
        scrollView?.let { it.setScrollingEnabled(true) }
    }

    fun initLayout() {
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // The start and end margins are equal and opposite, so the card is offset sideways while
        // its width stays the same.
        layoutParams.setMarginStart(50)
        layoutParams.setMarginEnd(-50)
        setLayoutParams(layoutParams)

        val displayMetrics = Resources.getSystem().getDisplayMetrics()
        screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        // With COMPLEX_UNIT_PX applyDimension returns the width unchanged, so this is the screen
        // width divided by four and rounded up, e.g. 1080 gives 270.
        swipeThreshold = Math.ceil(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, screenWidth.toFloat(), resources.getDisplayMetrics()) / 4.0).toInt()


    }






    /**
     * A positive value moves the card toward the end side and a negative one toward the start
     * side, by the same amount on both margins.
     */
    private fun setMargins(startMargin: Int) {
        val layoutParams = layoutParams as FrameLayout.LayoutParams
        layoutParams.setMarginStart(startMargin)
        layoutParams.setMarginEnd(-startMargin)
        setLayoutParams(layoutParams)
    }
    /**
     * Builds a fresh untitled dialog on each call, filled with the card's current stars and rating
     * text; the rating button swaps the three-button layout for the star picker inside the same
     * dialog.
     */
    fun showRatingDialog(){
        var dialog = Dialog(getContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_load_rating_delete)
        val window = dialog.getWindow()
        window ?.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(true)

        // SETUP
        //rating bar
        val dialog_rating_bar_star: RatingBar = dialog?.findViewById(R.id.ratingBar_star) as RatingBar
        val rating_bar_star: RatingBar = contentView.findViewById(R.id.rating_bar_star) as RatingBar

                dialog_rating_bar_star.rating = rating_bar_star.rating
        val ratingBar_txt: TextView = dialog?.findViewById(R.id.ratingBar_txt) as TextView
        val rating_bar_txt: TextView? = contentView.findViewById(R.id.rating_bar_txt) as TextView?
                ratingBar_txt.text = rating_bar_txt?.text

        //main pick dialog   =     dialog_load_rating_delete
        var button_rating: Button = dialog?.findViewById(R.id.button_rating) as Button
        button_rating.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View) {
                val layout_three_button: LinearLayout = dialog?.findViewById(R.id.layout_three_button) as LinearLayout
                layout_three_button.visibility = View.GONE

                val layout_rating: LinearLayout = dialog?.findViewById(R.id.layout_rating) as LinearLayout
                layout_rating.visibility = View.VISIBLE

            }
        })
        var button_delete: Button = dialog?.findViewById(R.id.button_delete) as Button
        button_delete.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View) {
                 // Delete and load go to the listener only if one is set, and the dialog closes
                 // either way.
                 flipListener?.onDelete()
                dialog.dismiss()

            }
        })
        var button_load: Button = dialog?.findViewById(R.id.button_load) as Button
        button_load.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View) {
                 flipListener?.onSave()
                dialog.dismiss()
            }
        })
        var button_cancel_wybor: Button = dialog?.findViewById(R.id.button_cancel_wybor) as Button
        button_cancel_wybor.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })

        //dialog_load_rating_delete  pick rating stars
        var button_cancel: Button = dialog?.findViewById(R.id.button_cancel) as Button
        button_cancel.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })

        var button_change: Button = dialog?.findViewById(R.id.button_change) as Button
        button_change.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View) {
                // The chosen rating goes to the listener and is also written back to the card's
                // stars and text, e.g. 3.5 shows as "3.5".
                val rating :Float = dialog_rating_bar_star.rating
                 flipListener?.onValueChanged(rating)

                rating_bar_txt?.text = rating.toString()
                rating_bar_star?.rating=rating
                dialog.dismiss()
            }

        })

        dialog?.show()

    }



    /**
     * Treats the input as a count of 5-minute steps: 100 gives 100 / 12 = 8 hours and 100 % 12 * 5
     * = 20 minutes, so "08:20".
     */
    fun formatTime(durationMinute: Int):String{
        val divide_result = durationMinute / 12

        var time_hh:String = divide_result.toString()
        // Single digits get a leading zero so both fields are two characters wide for values under
        // 100 hours.
        if (time_hh.length < 2) {
            time_hh = "0$time_hh"
        }

        var time_mm:String = (durationMinute%12*5).toString()
        if (time_mm.length < 2) {
            time_mm = "0$time_mm"
        }
        return time_hh+":"+time_mm
    }

    // Sideways drags shift the item and trigger delete or load past the threshold; a tap opens the rating dialog
    override fun onTouchEvent(ev: MotionEvent ): Boolean {
        // For ACTION_POINTER_UP the lifting pointer's index is kept so that pointer can be left
        // out of the average.
        val action = ev.action and MotionEvent.ACTION_MASK
        val pointerIndexPressed = if (action == MotionEvent.ACTION_POINTER_UP)
            ev.actionIndex
        else
            -1

        // Get the average pointer position
        var fingers = 0
        var sumX = 0f
        var sumY = 0f
        // Every pointer is counted here and the lifting one is subtracted below; e.g. pointers at
        // x 100 and 300 with the second lifting give an average of 100.
        for (i in 0..ev.getPointerCount() - 1) {
            if (pointerIndexPressed != i) {
                sumX += ev.getX(i)
                sumY += ev.getY(i)
            }
            ++fingers
        }


        if (pointerIndexPressed != -1)
            --fingers


        sumX /= fingers.toFloat()
        sumY /= fingers.toFloat()




        when (action) {
            // Returning true from ACTION_DOWN makes the view receive the rest of the gesture;
            // isPressed marks a possible tap until movement clears it.
            MotionEvent.ACTION_DOWN -> {
                // Reset start/last coords

                isPressed = true

                startX = sumX
                lastX = startX;
                startY = sumY
                lastY = startY;


                resetPosition()


                return true
            }
            // Adding or removing a finger moves the average, so the baseline restarts there to
            // keep that jump from counting as a drag; both cases then fall through to the reset
            // after the when block.
            MotionEvent.ACTION_POINTER_DOWN -> {
                startX = sumX
                lastX = startX
                startY = sumY
                lastY = startY
                resetPosition()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                lastX = sumX
                startX = sumX
                lastY = sumY
                startY = sumY

            }
            MotionEvent.ACTION_CANCEL -> {
                cancelGesture()
                return true
            }
            MotionEvent.ACTION_UP ->  {
                         // The card always snaps back on release; the dialog opens only if no drag
                         // of more than 5 px cleared isPressed.
                         resetPosition()
                // If we aren't scrolling and our finger is still over us...
                if (isPressed) {
                    showRatingDialog()
                    isPressed = false
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {

                // Uses the position saved at the previous accepted move, so the offset lags the
                // finger by one event.
                val deltaX = lastX - startX
                val intDeltaX: Int = (sumX - startX).toInt()
                val intDeltaY: Int = (sumY - startY).toInt()
                // E.g. a move of 6 px across and 6 px down gives 72, which passes the threshold of
                // 64.
                if (intDeltaX * intDeltaX + intDeltaY * intDeltaY > moveThreshold) {
                    val distanceX = Math.abs(lastX - sumX)

                    // Moves of less than one pixel sideways since the last accepted event are
                    // skipped, so lastX and lastY stay where they were.
                    if (distanceX >= 1) {
                       val startMargin = Math.ceil(
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, deltaX, getResources().getDisplayMetrics()).toDouble())
                            .toInt()
                        val startMarginAbs = Math.abs(startMargin)

                        // This stops the parent scroll view while sliding sideways, and keeps every
                        // parent (the pager too) from taking the rest of the gesture. resetPosition
                        // and markFlipped turn scrolling back on.
                        scrollView?.let { it.setScrollingEnabled(false) }
                        parent.requestDisallowInterceptTouchEvent(true)

                        setMargins(startMargin)

                        // A drag toward the end side past the threshold deletes and one toward the
                        // start side loads; a listener must be set before either can happen,
                        // because of the !! calls.
                        if((!flipped) && (startMarginAbs > swipeThreshold) && (startMargin > 0)) {
                            markFlipped()
                            //delete

                             flipListener!!.onDelete()


                        }else if((!flipped) && (startMarginAbs > swipeThreshold) && (startMargin < 0)) {
                            markFlipped()
                            //Load
                            flipListener!!.onSave() //load
                        }

                        // A shift beyond 5 px turns the gesture into a drag, so the release no
                        // longer counts as a tap.
                        if (startMarginAbs > 5)
                            isPressed = false



                        lastX = sumX
                        lastY = sumY
                    }
                }
                return true
            }
            else -> return true
        }

        // Reached only after pointer down or up, both of which take the new average as the
        // baseline and put the card back.
        lastX = sumX
        startX = sumX
        lastY = sumY
        startY = sumY
        resetPosition()

        return true
    }


    /**
     * Passes both values to the clock view, and does nothing if the layout has no such view.
     */
    fun setButtonViewClockPattern(  c: Cycle?, data: SleepSegmentMap?){
        val viewClockPattern = contentView.findViewById<ButtonView_ClockPattern>(R.id.view_clockpattern)
        viewClockPattern?.setData(c,data)
    }
    /**
     * The percentage is shown as written, e.g. 85 becomes "85 %".
     */
    fun setQualityCycle(quality: Int){
        val val_quality: TextView? = contentView.findViewById(R.id.val_quality_pattern_one) as TextView?
        val_quality?.text = quality.toString() + " %"
    }
    fun setDurationAllSleepCycle(durationMinute: Int){

        val textView : TextView? = contentView.findViewById(R.id.val_all_sleep_pattern_one) as TextView?

       val timeFormat =  formatTime(durationMinute)
        textView?.text = timeFormat

    }

    fun setRatingBar( float: Float){
        val rating: RatingBar = contentView.findViewById(R.id.rating_bar_star) as RatingBar
        rating.setRating(float)
    }

    fun setRatingTxt(textRating: String?){
        val rating: TextView? = contentView.findViewById(R.id.rating_bar_txt) as TextView?
        rating?.text = textRating
    }

    fun setTitleCycle(textCycleTitle: String?){
        val cycle_title: TextView? = contentView.findViewById(R.id.title_cycle) as TextView?
        cycle_title?.text = textCycleTitle
    }
    /**
     * The save time is epoch milliseconds, shown as day/month/year in the device's default time
     * zone.
     */
    fun setTextTime(timeSaveLong: Long){
        val format = SimpleDateFormat("dd/MM/yyyy")
        val timeAlarm = Calendar.getInstance()
        timeAlarm.setTimeInMillis(timeSaveLong)
        val date = timeAlarm.time
        val timeSaveTV: TextView? = contentView.findViewById(R.id.time_save) as TextView?
        timeSaveTV?.text = format.format(date)
    }

    /**
     * Supplies the listener for swipe actions and dialog buttons; passing null stops the dialog
     * buttons from reporting anything.
     */
    fun setOnFlipListener(flipListener: PatternActionListener?) {
        this.flipListener = flipListener
    }
}
