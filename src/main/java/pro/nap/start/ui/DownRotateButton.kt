/*
 * A compound view with a round main button that, when clicked, fans out a start button and a stop
 * button above it with spin-and-slide animations and gives the overlay the TRANSPARENT40
 * background. The constructor inflates the layout, reads the drawable and size attributes, then
 * sizes the three buttons. After that, onClick on the main button switches between openSectorMenu
 * and closeSectorMenu. While the menu is shown, each touch on the overlay is tested against
 * rectangles recorded during the open animation. A hit on start or stop calls setStart and the
 * matching listener, and any other touch just closes the menu.
 */
package pro.nap.start.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import pro.nap.R

/**
 * The view is its own touch and click listener for both the main button and the overlay, so each
 * callback decides what to do from the view id.
 */
class DownRotateButton : FrameLayout, View.OnTouchListener, View.OnClickListener {

    /**
     * Hit rectangle of the stop button in add_layout coordinates, captured in animateChildrenOpen
     * at the spot the button reaches after sliding up by its own height.
     */
    private var stopLeft = 0f
    private var stopRight = 0f
    private var stopTop = 0f
    private var stopBottom = 0f
    /**
     * Set through the two-argument setOnClickListener and called from onTouch after setStart has
     * run; when null, a tap only changes the state and closes the menu.
     */
    private var startClickListener: OnClickListener? = null
    private var stopClickListener: OnClickListener? = null
    private var startIconActiveRes = 0
    private var stopIconRes = 0
    private var mainIconRes = 0
    private var startIconRes = 0
    private var stopIconActiveRes = 0
    private var mainActiveBackgroundRes = 0
    private var mainIconActiveRes = 0
    /**
     * Delayed hide launched by closeSectorMenu; openSectorMenu cancels it so a pending close
     * cannot hide the buttons of a menu reopened in the meantime.
     */
    private var closeJob: Job? = null

    /**
     * Order matters here. The layout must be inflated before findViewById can find the buttons,
     * and attributes must be read before setupButtonLayouts uses the icon ids, iconSize and
     * iconMargin. Kotlin runs all property initializers, even those declared further down, before
     * this body, so they do not overwrite these values.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(context)
        readAttributes(context, attrs)
        setupButtonLayouts()
    }

    /**
     * Called right after closeSectorMenu; clearing isAnimating here lets the main button reopen
     * the menu before the close animation ends, which is why openSectorMenu cancels closeJob.
     */
    private fun resetMenu() {
        isAnimating = false
        isShownView = false
        findViewById<RelativeLayout>(R.id.add_layout).setOnTouchListener(null)
    }

    /**
     * Does nothing while isAnimating is set. The overlay cleanup and the hiding of the side
     * buttons wait duration milliseconds on the main thread so they follow the slide-back, e.g.
     * 500 ms for DURATION_ANIM.
     */
    private fun closeSectorMenu(duration: Int) {
        if (!isAnimating) {
            val layout = findViewById<RelativeLayout>(R.id.add_layout)
            animateChildrenClose(layout, duration)
            if (!started) findViewById<AppCompatImageView>(R.id.monitor_bottom_butt).startAnimation(createRotateAnimation(MENU_ANGLE, restAngle, duration))
            else findViewById<AppCompatImageView>(R.id.monitor_bottom_butt).clearAnimation()
            closeJob = CoroutineScope(Dispatchers.Main).launch {
                delay(duration.toLong())
                findViewById<RelativeLayout>(R.id.add_layout).setBackgroundColor(ContextCompat.getColor(context, R.color.TRANSPARENT))
                findViewById<RelativeLayout>(R.id.add_layout).setOnTouchListener(null)
                findViewById<AppCompatImageView>(R.id.monitor_start_butt).visibility = GONE
                findViewById<AppCompatImageView>(R.id.monitor_stop_butt).visibility = GONE
                isShownView = false
            }
        }
    }

    /**
     * Rotates about the view centre (0.5 of its own width and height); fillAfter keeps the final
     * angle, which is how the main button stays tilted at MENU_ANGLE while the menu is open.
     */
    private fun createRotateAnimation(start: Float, end: Float, duration: Int): Animation {
        return RotateAnimation(
            start, end,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            this.duration = duration.toLong()
            repeatCount = 0
            fillAfter = true
        }
    }

    /**
     * Reverses the open movement for the start and stop buttons: each spins from 0 to 360 degrees
     * while sliding from one height up to one height sideways. With 48 px buttons, start goes from
     * (0, -48) to (48, 0) and stop to (-48, 0), relative to its laid-out position. The main button
     * gets no animation, only icons that match started.
     */
    private fun animateChildrenClose(viewGroup: ViewGroup, duration: Int) {
        if (!isAnimating) {
            isAnimating = true
            val childCount = viewGroup.childCount
            for (i in 0 until childCount) {
                val view = viewGroup.getChildAt(i)
                // setupButtonLayouts makes the buttons square, so height also serves as the travel
                // distance on the x axis.
                val width = view.height.toFloat()
                val yFrom: Float
                val xTo: Float
                when (view.id) {
                    R.id.monitor_start_butt -> {
                        with(view as AppCompatImageView) {
                            setImageResource(if (!started) startIconRes else startIconActiveRes)
                            invalidate()
                            visibility = VISIBLE
                        }
                        yFrom = -width
                        xTo = width
                    }
                    R.id.monitor_stop_butt -> {
                        with(view as AppCompatImageView) {
                            setImageResource(if (started) stopIconActiveRes else stopIconRes)
                            invalidate()
                            visibility = VISIBLE
                        }
                        yFrom = -width
                        xTo = -width
                    }
                    R.id.monitor_bottom_butt -> {
                        with(view as AppCompatImageView) {
                            // Only the started case changes the background; otherwise the image is
                            // reset and the background is left as it is.
                            if (started) {
                                setBackgroundResource(mainActiveBackgroundRes)
                                setImageResource(mainIconActiveRes)
                            }
                            else setImageResource(mainIconRes)
                        }
                        view.invalidate()
                        continue
                    }
                    else -> continue
                }
                // Drops the filled-after end state of the open animation before the reverse one
                // starts.
                view.clearAnimation()
                val animationSet = AnimationSet(true).apply {
                    addAnimation(createRotateAnimation(0f, 360f, duration))
                    addAnimation(TranslateAnimation(0f, xTo, yFrom, 0f).apply {
                        fillAfter = true
                        this.duration = duration.toLong()
                    })
                }
                // A duration set on the set is pushed to both children, so the spin and the slide
                // end together.
                animationSet.duration = duration.toLong()
                animationSet.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        // Each side button has its own listener, so whichever finishes first
                        // clears the flag.
                        isAnimating = false
                    }
                })
                view.startAnimation(animationSet)
            }
        }
    }

    /**
     * Applies iconSize to all three buttons and iconMargin to the two side buttons; assigning
     * layoutParams back to the image view makes the new sizes and margins take effect.
     */
    private fun setupButtonLayouts() {
        findViewById<AppCompatImageView>(R.id.monitor_start_butt).apply {
            setBackgroundResource(startIconRes)

            (layoutParams as RelativeLayout.LayoutParams).apply {
                topMargin = iconMargin.toInt()
                marginEnd = iconMargin.toInt()
                width = iconSize.toInt()
                height = iconSize.toInt()
                layoutParams = this
            }
        }

        findViewById<AppCompatImageView>(R.id.monitor_stop_butt).apply {
            setBackgroundResource(stopIconRes)

            (layoutParams as RelativeLayout.LayoutParams).apply {
                marginStart = iconMargin.toInt()
                marginEnd = iconMargin.toInt()
                width = iconSize.toInt()
                height = iconSize.toInt()
                layoutParams = this
            }
        }

        findViewById<AppCompatImageView>(R.id.monitor_bottom_butt).apply {
            setBackgroundResource(mainIconRes)
            (layoutParams as RelativeLayout.LayoutParams).apply {
                width = iconSize.toInt()
                height = iconSize.toInt()
                layoutParams = this
            }

            visibility = VISIBLE
            setOnTouchListener(this@DownRotateButton)
            setOnClickListener(this@DownRotateButton)
        }
        invalidate()
    }

    /**
     * Each lookup uses a fixed styleable index, with roundy_butt_gray as the fallback drawable and
     * dimension resources as the fallback size and margin; styled is recycled at the end and must
     * not be read after that.
     */
    @SuppressLint("CustomViewStyleable")
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val styled = context.obtainStyledAttributes(attrs, R.styleable.DownRotateButton)

        // Indices into the DownRotateButton styleable
        startIconActiveRes = styled.getResourceId(
            5,
            R.drawable.roundy_butt_gray
        )

        stopIconRes = styled.getResourceId(
            3,
            R.drawable.roundy_butt_gray
        )

        mainIconRes = styled.getResourceId(
            0,
            R.drawable.roundy_butt_gray
        )

        startIconRes = styled.getResourceId(
            6,
            R.drawable.roundy_butt_gray
        )

        stopIconActiveRes = styled.getResourceId(
            4,
            R.drawable.roundy_butt_gray
        )

        mainActiveBackgroundRes = styled.getResourceId(
            1,
            R.drawable.roundy_butt_gray
        )

        mainIconActiveRes = styled.getResourceId(
            2,
            R.drawable.roundy_butt_gray
        )

        with(context.resources) {
            iconSize = styled.getDimension(8, getDimension(R.dimen.down_rotate_button_size_icon))
            iconMargin = styled.getDimension(7, getDimension(R.dimen.down_rotate_button_margin))
        }

        styled.recycle()
    }

    private var iconSize = 0f
    private var iconMargin = 0f
    /**
     * Whether start was the last action chosen; only setStart changes it, and it decides the icons
     * and whether the main button tilts.
     */
    private var started = false
    var isAnimating = false
    var isShownView = false
    /**
     * Never reassigned in this class, so the main button rests at 0 degrees and tilts to
     * MENU_ANGLE (-45) while the menu is open.
     */
    private var restAngle = 0f
    private var startLeft = 0f
    private var startRight = 0f
    private var startTop = 0f
    private var startBottom = 0f

    /**
     * Length in milliseconds of the slide animations and of the delay before the close cleanup.
     */
    val DURATION_ANIM = 500

    /**
     * Used as the 400 ms length of the opening spin, so the spin ends before the 500 ms slide.
     */
    val SC_BAD_REQUEST = 400

    private val MENU_ANGLE = -45f

    /**
     * Inflating with a null parent means the XML layout params of the root are not applied;
     * addView gives the root this FrameLayout's default params.
     */
    @SuppressLint("InflateParams")
    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.widget_down_rotate_button, null)
        context.getColor(R.color.TRANSPARENT)
        addView(v)
    }

    /**
     * Ignored while an animation runs. It points the overlay's touches at onTouch, then slides the
     * side buttons out; the main button tilts only when not started.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun openSectorMenu() {
        if (!isAnimating) {
            closeJob?.cancel()
            findViewById<RelativeLayout>(R.id.add_layout).setBackgroundColor(ContextCompat.getColor(context, R.color.TRANSPARENT40))
            findViewById<RelativeLayout>(R.id.add_layout).setOnTouchListener(this)
            val layout = findViewById<RelativeLayout>(R.id.add_layout)
            animateChildrenOpen(layout, DURATION_ANIM)
            if (!started) findViewById<AppCompatImageView>(R.id.monitor_bottom_butt).startAnimation(createRotateAnimation(restAngle, MENU_ANGLE, DURATION_ANIM))
        }
    }

    /**
     * Shows the start and stop buttons and slides each from one height sideways (start from the
     * right, stop from the left) to one height above its laid-out spot while it spins from 360 to
     * 0 degrees. View animations move only the drawing, not getX or getY, so each hit rectangle is
     * the laid-out position shifted up by the height. For example, a 48 px start button at x 100,
     * y 200 gets left 100, right 148, top 152 and bottom 200.
     */
    private fun animateChildrenOpen(viewGroup: ViewGroup, duration: Int) {
        if (!isAnimating) {
            isAnimating = true
            val childCount = viewGroup.childCount
            for (i in 0 until childCount) {
                val v = viewGroup.getChildAt(i)
                v.top
                val width = v.height.toFloat()
                val xFrom: Float
                val yTo: Float
                when (v.id) {
                    R.id.monitor_start_butt -> {
                        xFrom = width
                        yTo = -width
                        v.visibility = VISIBLE
                        startLeft = v.getX()
                        startRight = v.getX() + width
                        startTop = v.getY() - width
                        startBottom = v.getY()
                    }
                    R.id.monitor_stop_butt -> {
                        xFrom = -width
                        yTo = -width
                        v.visibility = VISIBLE
                        stopLeft = v.getX()
                        stopRight = v.getX() + width
                        stopTop = v.getY() - width
                        stopBottom = v.getY()
                    }
                    else -> continue
                }
                val animationSet = AnimationSet(true)
                animationSet.interpolator = AccelerateDecelerateInterpolator()
                animationSet.addAnimation(createRotateAnimation(360f, 0f, SC_BAD_REQUEST))
                animationSet.addAnimation(
                        TranslateAnimation(xFrom, 0f, 0f, yTo).apply {
                            this.duration = duration.toLong()
                        }
                )
                // Keeps the buttons in their raised positions after the slide, where the hit
                // rectangles expect them.
                animationSet.fillAfter = true
                animationSet.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        isAnimating = false
                        // isShownView becomes true only here, so overlay touches during the open
                        // animation are consumed without any action.
                        isShownView = true
                    }
                })
                v.startAnimation(animationSet)
            }
        }
    }

    /**
     * Handles only the main button: it closes the menu once it is fully shown and otherwise asks
     * to open it.
     */
    override fun onClick(view: View?) {
        if (view != null && view.id == R.id.monitor_bottom_butt) {
            if (isShownView) {
                closeSectorMenu(DURATION_ANIM)
                resetMenu()
            } else openSectorMenu()
        }
    }

    /**
     * On the overlay, the start rectangle is checked first, so a touch in an overlap counts as
     * start. setStart runs before closeSectorMenu so the close animation reads the new started
     * value, which then decides between rotating the main button back and clearing its rotation.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when (view?.id) {
            R.id.add_layout -> {
                if (isShownView && event != null) {
                    if ((event.x < startLeft || event.x > startRight) ||
                        (event.y < startTop || event.y > startBottom)) {
                        if ((event.x < stopLeft || event.x > stopRight) ||
                                (event.y < stopTop || event.y > stopBottom)) {
                            closeSectorMenu(DURATION_ANIM)
                            resetMenu()
                            return true
                        } else {
                            setStart(false)
                            closeSectorMenu(DURATION_ANIM)
                            resetMenu()
                            // onClick returns Unit, so the elvis branch runs only when no listener
                            // is set; both paths end by returning true.
                            stopClickListener?.onClick(findViewById<AppCompatImageView>(R.id.monitor_stop_butt)) ?: return true
                        }
                    } else {
                        setStart(true)
                        closeSectorMenu(DURATION_ANIM)
                        resetMenu()
                        startClickListener?.onClick(findViewById<AppCompatImageView>(R.id.monitor_start_butt)) ?: return true
                    }
                }
                return true
            }
            // Returning false leaves the touch unconsumed, so the main button still delivers
            // onClick.
            R.id.monitor_bottom_butt -> return false
            else -> return true
        }
    }

    /**
     * Picks the target listener by the id of the given view, which must be the start or stop
     * button id; any other id is ignored.
     */
    fun setOnClickListener(click: OnClickListener?, view: View) {
        when (view.id) {
            R.id.monitor_start_butt -> startClickListener = click
            R.id.monitor_stop_butt -> stopClickListener = click
            else -> {}
        }
    }

    /*
        setStart(true) - if started setBackgroundActive main button
     */
    fun setStart(start: Boolean) {
        // Skips all drawable updates when the state is unchanged.
        if (start == started) return

        with(findViewById<AppCompatImageView>(R.id.monitor_bottom_butt)) {
                if (start) {
                    setBackgroundResource(mainActiveBackgroundRes)
                    setImageResource(mainIconActiveRes)
                } else {
                    // When not started, mainIconRes serves as both background and image, as in
                    // setupButtonLayouts.
                    setBackgroundResource(mainIconRes)
                    setImageResource(mainIconRes)
                }
            invalidate()

        }

        with(findViewById<AppCompatImageView>(R.id.monitor_start_butt)) {
            setImageResource(if (!start) startIconRes else startIconActiveRes)
            invalidate()
        }

        with(findViewById<AppCompatImageView>(R.id.monitor_stop_butt)) {
            setImageResource(if (start) stopIconActiveRes else stopIconRes)
            invalidate()
        }

        // started is updated last; the drawables above depend only on the argument.
        started = start
    }
}
