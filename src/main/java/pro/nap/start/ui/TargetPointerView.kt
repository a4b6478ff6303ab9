/*
 * Draws a square progress widget: a ring of wedge segments whose filled share is pointer divided
 * by target, with a title, a value row and an optional icon laid over it. Styled attributes are
 * read in applyAttributes and then used by layoutViews to add the child views and set padding.
 * onLayout sizes the ArcDrawer from the view's bounds. onDraw then paints the background, the
 * segments and the pointer drawable into an offscreen bitmap and copies it, shrunk, onto the view.
 * setPointer, setTarget and setTime update the state and the texts from outside.
 */
package pro.nap.start.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import pro.nap.R

class TargetPointerView : RelativeLayout {
  /**
   * Both start at -1, so onDraw draws nothing until a caller sets both above zero.
   */
  private var pointer: Float = -1.0f
  private var target: Float = -1.0f

  var pointerColor: Int = 0
  /**
   * Public and nullable: where it is null, padding, icon margins and arc bounds use 1 pixel and
   * the pointer drawable inset uses 0.
   */
  var beltPointerSize: Float? = null
  var beltMargin = 0F

  var pointerDrawable: Drawable? = null
  private var backgroundDrawable: Drawable? = null

  var horizontalPadding = 0F
  var verticalPadding = 0F

  var iconPadding = 0F

  var titleText: String? = null
  var valueText: String? = null
  var secondaryText: String? = null
  var subtitleText: String? = null
  var secondaryUnitText: String? = null

  var titleAppearance: Int? = null
  var valueAppearance: Int? = null
  var subtitleAppearance: Int? = null

  var showSecondary = false

  val arcDrawer = ArcDrawer()

  var iconRes = -1

  /**
   * Created with the view so applyAttributes can set their text and appearance before layoutViews
   * adds them.
   */
  private val title: TextView = TextView(context)
  private val value: TextView = TextView(context)
  private val subtitle: TextView = TextView(context)
  private val secondary: TextView = TextView(context)
  private val secondaryUnit: TextView = TextView(context)

  private val icon: ImageView = ImageView(context)

  private val paint = Paint()

  /**
   * Attributes must be read before layoutViews, which depends on showSecondary, iconRes, the
   * paddings and the belt width set there.
   */
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    applyAttributes(context, attrs)
    layoutViews()
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    applyAttributes(context, attrs)
    layoutViews()
  }

  private fun applyAttributes(context: Context, attrs: AttributeSet?) {
    val rawAttributes = context.obtainStyledAttributes(attrs, R.styleable.TargetPointerView)

    pointerColor = rawAttributes.getColor(R.styleable.TargetPointerView_pointerColor, context.getColor(R.color.GREEN_LIGHT))
    beltPointerSize = rawAttributes.getDimension(R.styleable.TargetPointerView_beltWidth, context.resources.getDimension(R.dimen.tpw_size_belt_pointer))

    beltMargin = rawAttributes.getDimension(R.styleable.TargetPointerView_beltMargin, context.resources.getDimension(R.dimen.tpw_margins))

    pointerDrawable = rawAttributes.getDrawable(R.styleable.TargetPointerView_pointerIcon)
    backgroundDrawable = rawAttributes.getDrawable(R.styleable.TargetPointerView_backgroundDrawable)

    horizontalPadding = rawAttributes.getDimension(R.styleable.TargetPointerView_tpwHorizontalPadding, context.resources.getDimension(R.dimen.tpw_margins))
    verticalPadding = rawAttributes.getDimension(R.styleable.TargetPointerView_tpwVerticalPadding, context.resources.getDimension(R.dimen.tpw_margins))

    iconPadding = rawAttributes.getDimension(R.styleable.TargetPointerView_iconPadding, context.resources.getDimension(R.dimen.tpw_margins))

    titleText = rawAttributes.getString(R.styleable.TargetPointerView_titleText)
    valueText = rawAttributes.getString(R.styleable.TargetPointerView_valueText)
    subtitleText = rawAttributes.getString(R.styleable.TargetPointerView_subtitleText)
    secondaryText = rawAttributes.getString(R.styleable.TargetPointerView_secondaryText)
    secondaryUnitText = rawAttributes.getString(R.styleable.TargetPointerView_secondaryUnitText)

    // A missing or blank attribute leaves the TextView's current text as it is.
    if (!titleText.isNullOrBlank()) {
      title.text = titleText
    }

    if (!valueText.isNullOrBlank()) {
      value.text = valueText
    }

    if (!subtitleText.isNullOrBlank()) {
      subtitle.text = subtitleText
    }

    if (!secondaryText.isNullOrBlank()) {
      secondary.text = secondaryText
    }

    if (!secondaryUnitText.isNullOrBlank()) {
      secondaryUnit.text = secondaryUnitText
    }

    // -1 marks an absent style, and the checks below skip setTextAppearance for it.
    titleAppearance = rawAttributes.getResourceId(R.styleable.TargetPointerView_titleStyle, -1)
    valueAppearance = rawAttributes.getResourceId(R.styleable.TargetPointerView_valueStyle, -1)
    subtitleAppearance = rawAttributes.getResourceId(R.styleable.TargetPointerView_subtitleStyle, -1)

    showSecondary = rawAttributes.getBoolean(R.styleable.TargetPointerView_showSecondary, false)

    iconRes = rawAttributes.getResourceId(R.styleable.TargetPointerView_icon, -1)

    // getResourceId returns a non-null Int, so the null check only satisfies the nullable property
    // type.
    if (titleAppearance != -1) {
      val appearance = titleAppearance
      if (appearance != null) {
        title.setTextAppearance(appearance)
      }
    }

    if (valueAppearance != -1) {
      val appearance = valueAppearance
      if (appearance != null) {
        value.setTextAppearance(appearance)
        // The secondary pair reuses the value and subtitle appearances, and only when
        // showSecondary is set.
        if (showSecondary) {
          secondary.setTextAppearance(appearance)
        }
      }
    }

    if (subtitleAppearance != -1) {
      val appearance = subtitleAppearance
      if (appearance != null) {
        subtitle.setTextAppearance(appearance)
        if (showSecondary) {
          secondaryUnit.setTextAppearance(appearance)
        }
      }
    }

    // Recycled only after every attribute has been read, because the array may not be used
    // afterwards.
    rawAttributes.recycle()
  }

  private fun layoutViews() {

    // A zero colour falls back to BLUE for the arc paint only; the icon tint below uses
    // pointerColor unchanged.
    paint.color = if (pointerColor == 0) resources.getColor(R.color.BLUE, null) else pointerColor

    // The end side gets only the belt width. With horizontalPadding 8, verticalPadding 8 and belt
    // 6, the padding is 14, 14, 6, 14.
    setPadding(
        horizontalPadding.toInt() + (beltPointerSize?.toInt() ?: 1),
        verticalPadding.toInt() + (beltPointerSize?.toInt() ?: 1),
        (beltPointerSize?.toInt() ?: 1),
        verticalPadding.toInt() + (beltPointerSize?.toInt() ?: 1))

    addView(title)
    // The cast holds because addView gives the child default RelativeLayout.LayoutParams.
    val titleLayoutParams = title.layoutParams as LayoutParams
    titleLayoutParams.addRule(ALIGN_PARENT_START)
    titleLayoutParams.addRule(ALIGN_PARENT_TOP)
    title.layoutParams = titleLayoutParams

    val layout = LinearLayout(context)
    addView(layout)
    val layoutLayoutParams = layout.layoutParams as LayoutParams
    layoutLayoutParams.addRule(ALIGN_PARENT_START)
    layoutLayoutParams.addRule(ALIGN_PARENT_BOTTOM)
    layout.layoutParams = layoutLayoutParams

    layout.addView(value)
    layout.addView(subtitle)
    // Without showSecondary the secondary views are never attached, so setTime's seconds text
    // stays hidden.
    if (showSecondary) {
      layout.addView(secondary)
    }
    if (showSecondary) {
      layout.addView(secondaryUnit)
    }

    // The icon is aligned to all four parent edges and shrunk by its margins. With verticalPadding
    // 8, belt 6 and iconPadding 4, top and start are 30, bottom is 38, and end is 38 plus
    // horizontalPadding.
    if (iconRes != -1) {
      icon.scaleType = ImageView.ScaleType.CENTER_CROP
      icon.setImageResource(iconRes)
      icon.setColorFilter(pointerColor)
      addView(icon)

      icon.setPadding(
          iconPadding.toInt(),
          iconPadding.toInt(),
          iconPadding.toInt(),
          iconPadding.toInt())

      val iconLayoutParams = icon.layoutParams as LayoutParams
      iconLayoutParams.topMargin =
          verticalPadding.toInt() + (beltPointerSize?.toInt() ?: 1) + iconPadding.toInt() + 12
      iconLayoutParams.marginStart =
          verticalPadding.toInt() + (beltPointerSize?.toInt() ?: 1) + iconPadding.toInt() + 12
      iconLayoutParams.bottomMargin =
          verticalPadding.toInt() + (beltPointerSize?.toInt() ?: 1) + iconPadding.toInt() + 20
      iconLayoutParams.marginEnd =
          (beltPointerSize?.toInt() ?: 1) + verticalPadding.toInt() + iconPadding.toInt() + 20 + horizontalPadding.toInt()
      iconLayoutParams.addRule(ALIGN_PARENT_START)
      iconLayoutParams.addRule(ALIGN_PARENT_END)
      iconLayoutParams.addRule(ALIGN_PARENT_TOP)
      iconLayoutParams.addRule(ALIGN_PARENT_BOTTOM)
      icon.layoutParams = iconLayoutParams
    }
  }


  /**
   * A new RGB_565 bitmap, which has no alpha channel, is allocated on every draw; the lint warning
   * is suppressed for that.
   */
  @SuppressLint("DrawAllocation")
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    if (!(target > 0 && pointer > 0)) {
      return
    }

    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

    val c = Canvas(bitmap)

    backgroundDrawable?.setBounds(0, 0, width, height)
    backgroundDrawable?.draw(c)

    arcDrawer.setCanvas(c)

    // 576 units make a full circle. With pointer 30 and target 60, 288 units are covered, which is
    // half the ring.
    val totalUnits = 48 * 12

    val unitsCovered = if (target == pointer) {
      totalUnits
    } else {
      (pointer / target * totalUnits).toInt()
    }

    val arcSizeUnits = 4

    // The range is inclusive, so 288 covered units draw 73 segments. Each segment sweeps 3 of
    // every 4 units, which leaves a one-unit gap.
    for (i in 0..unitsCovered step arcSizeUnits) {
      arcDrawer.drawArc(i, arcSizeUnits - 1, paint)
    }

    // This local shadows the property and turns null into 0, so the pointer drawable is inset by
    // the belt width on every side.
    val beltPointerSize = beltPointerSize?.toInt() ?: 0

    pointerDrawable?.setBounds(
        beltPointerSize,
        beltPointerSize,
        width - beltPointerSize,
        height - beltPointerSize)

    pointerDrawable?.draw(c)

    // The destination rect runs from beltMargin to width times the factor, which equals width
    // minus beltMargin minus 4. For a 400-pixel view with beltMargin 10, that spans 10 to 386 on
    // both axes.
    val scalingFactor = (width - beltMargin - 4) / width

    canvas.drawBitmap(bitmap,
        null,
        Rect(
            beltMargin.toInt(),
            beltMargin.toInt(),
            ((width * scalingFactor).toInt()),
            (height * scalingFactor).toInt()),
        Paint())
  }

  /**
   * The ArcDrawer bounds are set only here; before the first layout they are an empty RectF.
   */
  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)

    arcDrawer.updateBounds(
        right - left,
        bottom - top,
        beltPointerSize ?: 1.0f)
  }

  /**
   * One spec is passed for both axes, so the view comes out square. If either spec is AT_MOST, or
   * the device is in landscape, the height spec is used; otherwise the width spec is used.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val wMode: Int = MeasureSpec.getMode(widthMeasureSpec)
    val hMode: Int = MeasureSpec.getMode(heightMeasureSpec)

    val orientation = resources.configuration.orientation
    if (wMode == MeasureSpec.AT_MOST || hMode == MeasureSpec.AT_MOST) {
      super.onMeasure(heightMeasureSpec, heightMeasureSpec)
    } else {
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec)
      } else {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
      }
    }

  }

  /**
   * Applies the value unchanged to all four margins, and does nothing if the view's params are not
   * MarginLayoutParams.
   */
  fun View.setMargin(dpMargin: Int) {
    val layoutParams: MarginLayoutParams =
        this.layoutParams as? MarginLayoutParams?: return
    layoutParams.setMargins(dpMargin, dpMargin, dpMargin, dpMargin)
    this.layoutParams = layoutParams
  }

  /**
   * The text shows the truncated integer, so 12.9 displays as "12". invalidate runs even when the
   * value is unchanged.
   */
  fun setPointer(pointer: Float) {
    if (this.pointer != pointer) {
      this.pointer = pointer
      this.value.text = pointer.toInt().toString()
    }
    invalidate()
  }

  fun setPointer(pointer: Int) {
    if (this.pointer != pointer.toFloat()) {
      this.pointer = pointer.toFloat()
      this.value.text = pointer.toString()
    }
    invalidate()
  }

  /**
   * Only the text changes; the stored pointer, and therefore the ring, stays as it was.
   */
  fun setPointer(pointer: String) {
    this.value.text = pointer
  }

  fun setTarget(target: Float) {
    this.target = target
    invalidate()
  }

  /**
   * A null input shows "0" in both fields. 125 seconds gives "2" and "5", and 65 seconds gives "1"
   * and "5", with no zero padding.
   */
  fun setTime(seconds: Int?) {

    var minutesText: String = DEFAULT_TIME_TEXT
    var secondsText: String = DEFAULT_TIME_TEXT

    seconds?.let {
      minutesText = (seconds / SECONDS_PER_MINUTE).toString()
      secondsText = (seconds % SECONDS_PER_MINUTE).toString()
    }

    value.text = minutesText
    secondary.text = secondsText
  }

  /**
   * Holds the arc bounds computed in updateBounds and a canvas that onDraw sets on every pass.
   * drawArc throws if setCanvas has not been called first.
   */
  inner class ArcDrawer {

    private var left = 1F
    private var right = 1F
    private var top = 1F
    private var bottom = 1F
    private var radius = 1F
    private var centerX: Float = 1F
    private var centerY: Float = 1F
    private var bounds = RectF()
    private var boundsBase = RectF()

    private var canvas: Canvas? = null

    // 432 of 576 units is 270 degrees, so arcs start at the top
    private val startOffset = 432F


    /**
     * useCenter is true, so every segment is a wedge that reaches the centre.
     */
    fun drawArc(startUnit: Int, sweepUnit: Int, paint: Paint) {
      canvas!!.drawArc(
          bounds,
          startAngle(startUnit),
          sweepAngle(sweepUnit),
          true,
          paint)
    }

    /**
     * Converts units to degrees, rounded to two decimals; unit 4 gives 436 / 576 × 360, which is
     * 272.5.
     */
    fun startAngle(startUnit: Int): Float =
        Math.round(((startUnit + (startOffset)) / 576F) * 360F * 100) / 100F

    /**
     * A sweep of 3 units is 1.875 degrees, which is stored as 1.88 after rounding.
     */
    fun sweepAngle(sweepUnit: Int): Float =
        Math.round(((sweepUnit) / 576F) * 360F * 100) / 100F

    /**
     * The radius is the smaller side minus size, multiplied by amp and halved. For a 400 by 400
     * view with size 6, that is 394 × 1.4142857 / 2, about 278.6, so the bounds extend past the
     * view edges and the wedges are clipped by the bitmap.
     */
    fun updateBounds(width: Int, height: Int, size: Float) {
      centerY = height / 2F
      centerX = width / 2F

      val amp = 1.4142857F

      radius = minOf((width - size) * amp, (height - size) * amp) / 2F

      top = centerY - radius
      bottom = centerY + radius

      left = centerX - radius
      right = centerX + radius

      bounds = RectF(
          left,
          top,
          right,
          bottom)

      boundsBase = RectF(
          left,
          top,
          right,
          bottom)
    }

    fun setCanvas(canvas: Canvas) {
      this.canvas = canvas
    }
  }

  companion object {
    const val SECONDS_PER_MINUTE = 60
    const val DEFAULT_TIME_TEXT = "0"
  }
}
