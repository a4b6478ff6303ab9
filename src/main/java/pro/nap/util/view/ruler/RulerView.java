/*
 * Draws a horizontal ruler whose tick under the center indicator selects an integer value between
 * minValue and maxValue, and passes each change to a listener. Size changes and configure go
 * through computeLayout, which derives tick spacing and scroll limits and then scrolls to the
 * stored value through setData. When weight is set, horizontal drags scroll the view; a release
 * posts scrollRunnable, which runs a short fling and then snaps to the nearest tick. Every scroll
 * change reaches onScrollChanged, which turns the scroll position back into a value. onDraw paints
 * ticks, then the indicator and value text, then an edge shadow, all with one shared Paint whose
 * settings carry over between the draw methods.
 */
package pro.nap.util.view.ruler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import app.ui.measure.convert.UnitChangeListener;
import pro.nap.R;

import java.util.Calendar;

/**
 * Ruler view for selecting a value by scrolling.
 */
@SuppressLint("ClickableViewAccessibility")
public class RulerView extends View{

	/**
	 * Receives the value under the indicator from onScrollChanged, wrapped in a one-element array,
	 * on every scroll change.
	 */
	public UnitChangeListener listener;
	public int indicatorColor = 0xFFE25832;
	public boolean showCurrentLine = true;
	public int tickCount;
	public int visibleCount;
	/**
	 * Scale width.
	 * tickWidth + 2 = tickSpacing
	 */
	public int tickWidth;
	/**
	 * Pixel distance between neighbouring ticks: tickWidth plus the 2 px stroke. Scroll positions
	 * become multiples of it after snapping.
	 */
	public int tickSpacing;
	public int centerOffset;
	/**
	 * Largest scroll offset clampScroll allows, which is where the last tick sits under the
	 * center.
	 */
	public int maxScroll;
	/**
	 * Last value passed to setData; computeLayout scrolls back to it after every relayout.
	 * setOffset stores a tick index here instead.
	 */
	public int value = 0;
	public int scrollTarget = 0;
	public int contentWidth;
	public int contentBottom;
	public float tickHeight;
	public float tickScale;
	public int viewWidth;
	public int viewHeight;
	public int ticksPerUnit;
	/**
	 * Number of ticks shown on each side of the center, so visibleCount is twice this plus one.
	 */
	public int visibleRange;
	public Paint paint;
	/**
	 * Value under the indicator. Scrolling rewrites it, and drawIndicator may clamp it while
	 * drawing.
	 */
	public int centerData;
	public boolean initialized = false;
	public float textSize;
	public int tickColor = 0xFF168AAD;
	public int textColor = 0xFFE25832;
	public int unitColor = 0xFF4B4B4B;
	public String secondaryUnit = "";
	public String unit = "";
	public String currentUnit;
	/**
	 * Value range covered by two labelled ticks. When both unit strings are set, it is also the
	 * divisor that splits a value into two displayed parts.
	 */
	public int valuesPerTick = 10;
	public int minValue = 0;
	public int maxValue = 1000;
	/**
	 * Scratch holder for the text drawn last; drawIndicator overwrites it several times per frame.
	 */
	public String displayText;
	public float unitGap = 15;
	/**
	 * Enables drag scrolling in onTouchEvent; without it only the fling after release moves the
	 * ruler.
	 */
	public boolean weight;
	public String label;
	public float downRawX, downX, downY;
	public float lastRawX;
	public VelocityTracker velocityTracker;
	public int velocityX;
	/**
	 * Fling step counter. ACTION_DOWN sets it to 1 and scrollRunnable increments it up to
	 * maxSteps.
	 */
	public int flingStep;
	public Runnable scrollRunnable = new Runnable() {
		public int maxSteps = 8;

		@Override
		public void run() {
			// Flings only above 5000 px/s, with a step that shrinks each pass. Example: velocityX
			// 8000 gives 8000*0.05/8 = 50 px per unit, so step 1 scrolls 50*7.5 = 375 px and step
			// 7 scrolls 75 px. Steps 1 to 7 total 1575 px, and the eighth run snaps.
			if (flingStep < maxSteps && Math.abs(velocityX) > 5000) {
				int d = (int) (velocityX * 0.05 / maxSteps * (maxSteps - flingStep + 0.5));
				scrollBy(-d, 0);
				flingStep++;
				// Reposts itself with no delay, so each step runs on the next message-loop pass.
				postDelayed(this, 0);
			} else {
				snapToNearest();
			}
		}
	};

	/**
	 * Constructor.
	 */
	public RulerView(Context context) {
		super(context);
		initPaint();
	}

	public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by index into R.styleable.RulerView, so each index has to match the
		// declared attribute order.
		TypedArray paramTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
		tickColor = paramTypedArray.getColor(6, 0xFF168AAD);
		indicatorColor = paramTypedArray.getColor(0, 0xFFE25832);
		unitColor = paramTypedArray.getColor(11, 0xFF4B4B4B);
		textColor = paramTypedArray.getColor(10, 0xFFE25832);
		showCurrentLine = paramTypedArray.getBoolean(1, true);
		weight = paramTypedArray.getBoolean(3, false);
		// The default range is the current year back 120 years.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		maxValue = paramTypedArray.getInteger(4, year);
		minValue = paramTypedArray.getInteger(5, year - 120);
		valuesPerTick = paramTypedArray.getInteger(7, 10);
		visibleRange = paramTypedArray.getInteger(2, 20);
		ticksPerUnit = paramTypedArray.getInt(8, 5);
		unit = paramTypedArray.getString(12);
		secondaryUnit = paramTypedArray.getString(13);
		label = paramTypedArray.getString(9);
		// nonEmpty turns a missing attribute into "", which the equals("") checks in the drawing
		// code rely on.
		unit = nonEmpty(unit);
		secondaryUnit = nonEmpty(secondaryUnit);
		label = nonEmpty(label);
		paramTypedArray.recycle();
		initPaint();
	}

	/**
	 * calculate text height
	 */
	public static float textHeight(Paint paint) {
		// Spans the font's top to bottom extents, so the height is the same for any text at this
		// size.
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		return fontMetrics.bottom - fontMetrics.top;
	}

	/**
	 * calculate text width
	 */
	public static float textWidth(Paint paint, String text) {
		Rect rect = new Rect();
		// Uses the tight glyph bounds rather than the advance width.
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.width();
	}

	/**
	 * Compute layout metrics from the view size, the value range and the tick interval.
	 */
	public void computeLayout() {
		contentWidth = viewWidth - getPaddingLeft() - getPaddingRight();
		contentBottom = viewHeight - getPaddingBottom() - getPaddingTop();
		tickHeight = contentBottom * 0.25f;
		// One tick per value step. With the defaults, 120 years /10 * (5*2) + 1 = 121 ticks.
		tickCount = (int) ((maxValue - minValue) / (valuesPerTick * 1.0f) *
						(ticksPerUnit * 2) + 1);
		visibleCount = visibleRange * 2 + 1;
		// Fits visibleCount 2 px tick lines and visibleCount-1 gaps across the content. Example:
		// content 1000 px and visibleCount 41 give (1000-82)/40 = 22, so tickSpacing is 24.
		tickWidth = (contentWidth - visibleCount * 2) / (visibleCount - 1);
		tickSpacing = tickWidth + 2;
		centerOffset = viewWidth / 2 - 1;
		maxScroll = (tickCount - 1) * tickSpacing;
		textSize = 0.3f * tickHeight;
		initialized = true;
		// centerData is reset here, then setData sets it back to the stored value and scrolls
		// there using the new spacing.
		centerData = minValue;
		setData(value);
	}

	/**
	 * Draw ticks and text.
	 */
	public void drawTicks(Canvas canvas) {
		paint.setStrokeWidth(2.0f);
		int scrollX = getScrollX();
		// Index of the first tick at or right of the left edge; when scrollX is below
		// centerOffset, tick 0 is already on screen.
		int first = scrollX < centerOffset ? 0 : (scrollX - centerOffset) / tickSpacing + 1;
		// Taking the larger value and then capping it leaves last equal to tickCount, so the loop
		// runs from first to the final tick.
		int last = Math.max(first + visibleCount, tickCount);

		if (last >= tickCount) {
			last = tickCount;
		}

		int length;
		int x;
		String textValue;
		canvas.save();
		// With this shift, tick 0 sits under the center when scrollX is 0, and tick i appears on
		// screen at centerOffset + i*tickSpacing - scrollX.
		int moveX = centerOffset - scrollX;
		canvas.translate((float) moveX, 0.0f);
		tickScale = 1f;
		for (int i = first; i < last; i++) {
			x = scrollX + i * tickSpacing;
			length = i * tickSpacing + moveX;

			// length is that on-screen position. Ticks over the padding get color 0, which is
			// fully transparent, so they are drawn invisibly rather than skipped.
			if (length < getPaddingLeft() || length > getWidth() - getPaddingRight()) {
				paint.setColor(0);
			} else {
				paint.setColor(tickColor);
				paint.setTextSize(textSize);
			}
			textValue = formatValue(i);

			// With ticksPerUnit 5, tick 3 gets 0.4 height, tick 5 gets 0.7, and tick 10 gets full
			// height plus a label.
			if (i % ticksPerUnit != 0) {
				tickScale = 0.4f;
			} else if (i % (ticksPerUnit * 2) != 0) {
				tickScale = 0.7f;
			} else {
				tickScale = 1.0f;

				// For the "lbs" unit, the label equal to maxValue is left out.
				if (!("lbs".equals(unit) && String.valueOf(maxValue).equals(textValue))) {
					canvas.drawText(textValue, x, contentBottom - tickHeight * 1.1f, paint);
				}
			}

			// The label text is parsed back to a number, and for "lbs" no tick line is drawn past
			// 451.
			if (!"lbs".equals(unit) || Integer.valueOf(textValue) <= 451) {
				canvas.drawLine((float) x, (float) contentBottom, (float) x,
						(float) contentBottom - tickHeight * tickScale, paint);
			}
		}
		canvas.restore();
	}

	/**
	 * Draw shadow.
	 */
	public final void drawShadow(Canvas canvas) {
		int l = computeHorizontalScrollOffset();
		int pd1 = getPaddingLeft();
		int pd2 = getPaddingRight();
		// Horizontal gradient across the visible area, shifted by the scroll offset. It is opaque
		// black at the edges and fades to transparent at the middle.
		paint.setShader(new LinearGradient(((pd1) / 2) + l, 0.0f, pd1 + l
				+ contentWidth + pd2 / 2, 0.0f, new int[] { 0xFF000000,
				0x88000000, 0x00000000, 0x88000000, 0xFF000000 }, new float[] {
				0.0f, 0.3f, 0.5f, 0.7f, 1.0f }, Shader.TileMode.CLAMP));
		// Covers the band from the baseline up 1.5 tick heights. Because it is drawn last, it
		// darkens the ticks and indicator near the edges.
		canvas.drawRect(l, contentBottom - tickHeight * 1.5f,
				l + getWidth(), contentBottom, paint);
		// Clears the shader so later drawing with the shared paint is not shaded.
		paint.setShader(null);
	}

	/**
	 * Draw the center indicator and the selected value.
	 */
	public final void drawIndicator(Canvas canvas) {
		int centerX = getWidth() / 2 - 1;
		// The canvas is not translated here, so adding scrollX keeps the indicator at the screen
		// center.
		int offsetX = centerX + getScrollX();
		int depth = (int) (contentBottom - tickHeight * 1.0f);
		paint.setColor(indicatorColor);
		paint.setStrokeWidth(5.0f);
		canvas.drawLine(offsetX, contentBottom, offsetX, depth, paint);
		float r = tickHeight * 0.1f;
		// Dot hanging just below the baseline, with a radius of one tenth of a tick height.
		canvas.drawCircle(offsetX, contentBottom + r, r, paint);
		paint.setStrokeWidth(1.0f);
		// Draw text label.
		paint.setColor(unitColor);
		float smallTextSize = (textSize * 1.6f);
		float largeTextSize = (textSize * 2.2f);
		// Baseline for the value text, one tick height above the top of the indicator line.
		int valueY = (int) (depth - tickHeight * 1.f);
		if (showCurrentLine) {
			if (!(this.unit.equals("") || this.secondaryUnit.equals(""))) {
				// Example: centerData 70 and valuesPerTick 12 give 5 and 10, drawn as "05" and
				// "10".
				int straight = centerData / valuesPerTick;
				int pointer = centerData % valuesPerTick;
				float pth = tickHeight * 0.1f;
				displayText = straight + secondaryUnit + pointer + unit;
				paint.setTextSize(largeTextSize);
				String kgStr = String.format("%02d", straight);
				String lbsStr = String.format("%02d", pointer);
				paint.setColor(textColor);
				paint.setTextSize(largeTextSize);
				float kgWidth = textWidth(paint, kgStr);
				float lbsWidth = textWidth(paint, lbsStr);
				paint.setTextSize(smallTextSize);
				float ftWidth = textWidth(paint, secondaryUnit);
				float ksWidth = textWidth(paint, unit);
				// Total width of number, secondary unit, number and unit with pth gaps between
				// them; base starts half of it left of the center.
				float baseMidWidth = kgWidth + pth + ftWidth + pth + lbsWidth + pth + ksWidth;
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTextSize(largeTextSize);
				paint.setColor(textColor);
				float base = offsetX - baseMidWidth / 2;
				// ascent is negative, so subtracting the average of descent and ascent centers the
				// glyphs vertically on valueY.
				float height = (int) (valueY - (paint.descent() + paint.ascent()) / 2);
				canvas.drawText(kgStr, base, height, paint);
				base += kgWidth + pth;
				// The second number starts after the secondary unit text and one more gap.
				float lbsBase = ftWidth + base + pth;
				canvas.drawText(lbsStr, lbsBase, height, paint);
				paint.setTextSize(smallTextSize);
				paint.setColor(unitColor);
				canvas.drawText(secondaryUnit, base, height, paint);
				canvas.drawText(unit, lbsBase + lbsWidth + pth, height, paint);
				if (!label.equals("")) {
					paint.setTextAlign(Paint.Align.CENTER);
					// Placed 1.3 line heights above the values, measured at the large size still
					// set on the paint.
					int labelY = (int) (height - textHeight(paint) * 1.3f);
					paint.setTextSize(smallTextSize);
					paint.setColor(unitColor);
					displayText = label;
					canvas.drawText(label, offsetX, labelY, paint);
				}
			} else if (!this.unit.equals("") && this.secondaryUnit.equals("")
					|| this.unit.equals("") && !this.secondaryUnit.equals("")) {
				// Exactly one unit is set: the unit name goes at valueY, the value one line above
				// it, and the label one line above that.
				displayText = this.unit.equals("") ? this.secondaryUnit
						: this.unit;
				paint.setColor(textColor);
				paint.setTextSize(smallTextSize);
				paint.setColor(unitColor);
				canvas.drawText(displayText, offsetX, valueY, paint);
				valueY = (int) (valueY - textHeight(paint));
				paint.setTextSize(largeTextSize);
				// Shows minValue rather than anything below it, and stores the clamped value.
				if (centerData < minValue) {
					centerData = minValue;
				}
				displayText = centerData + "";
				paint.setColor(textColor);
				canvas.drawText(displayText, offsetX, valueY, paint);
				if (!label.equals("")) {
					valueY = (int) (valueY - textHeight(paint));
					paint.setTextSize(smallTextSize);
					paint.setColor(unitColor);
					displayText = label;
					canvas.drawText(label, offsetX, valueY, paint);
				}
			} else {
				// Both units are empty.
				paint.setTextSize(largeTextSize);
				if (centerData < minValue) {
					centerData = minValue;
				}
				displayText = centerData + "";
				canvas.drawText(displayText, offsetX, valueY, paint);
				if (!label.equals("")) {
					valueY = (int) (valueY - textHeight(paint));
					paint.setTextSize(smallTextSize);
					paint.setColor(unitColor);
					displayText = label;
					canvas.drawText(label, offsetX, valueY, paint);
				}
			}
		} else if (!(this.unit.equals("") || this.secondaryUnit.equals(""))) {
			// Same split as the centered case, but drawn on valueY without vertical centering, and
			// only the secondary unit is drawn between the numbers.
			int straight = centerData / valuesPerTick;
			int pointer = centerData % valuesPerTick;
			float pth = tickHeight * 0.1f;
			displayText = straight + secondaryUnit + pointer + unit;
			paint.setTextSize(largeTextSize);
			String kgStr = String.format("%02d", straight);
			String lbsStr = String.format("%02d", pointer);
			paint.setTextSize(largeTextSize);
			float kgWidth = textWidth(paint, kgStr);
			float lbsWidth = textWidth(paint, lbsStr);
			paint.setTextSize(smallTextSize);
			float ftWidth = textWidth(paint, secondaryUnit);
			float ksWidth = textWidth(paint, unit);
			float baseMidWidth = kgWidth + pth + ftWidth + pth + lbsWidth + pth + ksWidth;
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(largeTextSize);
			float base = offsetX - baseMidWidth / 2;
			canvas.drawText(kgStr, base, valueY, paint);
			base += kgWidth + pth;
			canvas.drawText(lbsStr, ftWidth + base + pth, valueY, paint);
			paint.setTextSize(smallTextSize);
			canvas.drawText(secondaryUnit, base, valueY, paint);
			if (!label.equals("")) {
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(smallTextSize);
				displayText = label;
				canvas.drawText(label, base, valueY, paint);
			}
		} else if (!this.unit.equals("") && this.secondaryUnit.equals("")
				|| this.unit.equals("") && !this.secondaryUnit.equals("")) {
			paint.setTextSize(largeTextSize);
			paint.setColor(textColor);
			paint.setTextAlign(Paint.Align.CENTER);
			// The cap is written to centerData, so getCenterData returns 451 until the next scroll
			// change.
			if (this.unit.equals("lbs") && centerData > 451) {
				centerData = 451;
			}
			displayText = centerData + "";
			canvas.drawText(displayText, offsetX, valueY, paint);
			float baseMidWidth = textWidth(paint, displayText);
			if (!this.unit.equals("")) {
				// "kg" and "lbs" are shown with the first and second strings of R.array.units; any
				// other unit is shown as given.
				String[] units = getResources().getStringArray(R.array.units);
				if (this.unit.equals("kg")) {
					displayText = units[0];
				} else if (this.unit.equals("lbs")) {
					displayText = units[1];
				} else {
					displayText = this.unit;
				}
			} else {
				displayText = secondaryUnit;
			}
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(smallTextSize);
			paint.setColor(unitColor);
			// The unit starts right of the centered value, half its width plus unitGap from the
			// center.
			canvas.drawText(displayText, offsetX + baseMidWidth / 2
							+ unitGap, valueY, paint);
			if (!label.equals("")) {
				displayText = label;
				paint.setTextSize(smallTextSize);
				paint.setTextAlign(Paint.Align.RIGHT);
				paint.setColor(unitColor);
				// Right-aligned, so the label ends unitGap left of the value.
				canvas.drawText(displayText, offsetX - baseMidWidth / 2
								- unitGap, valueY, paint);
			}
		} else {
			paint.setTextSize(largeTextSize);
			paint.setColor(textColor);
			// With no units, the value starts at the center and the label ends there.
			displayText = centerData + "";
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(displayText, offsetX, valueY, paint);
			float baseMidWidth = textWidth(paint, displayText);
			if (!label.equals("")) {
				displayText = label;
				paint.setTextSize(smallTextSize);
				paint.setColor(unitColor);
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(displayText, offsetX, valueY, paint);
			}
		}
	}

	/**
	 * Reference to onScrollChanged in android.view.View
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Clamping first means an overscrolled position reports minValue or the value of the last
		// tick.
		centerData = positionToValue(clampScroll(getScrollX()));
		if (listener != null) {
			listener.onUnitsChanged(this, new int[]{
					centerData
			});
		}
	}

	/**
	 * Reference to onSizeChanged in android.view.View
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Layout needs the new size, so it is stored before computeLayout runs.
		viewWidth = w;
		viewHeight = h;
		computeLayout();
	}

	/**
	 * Snap to the nearest tick mark when scrolling ends.
	 */
	public void snapToNearest() {
		int scrollX = getScrollX();
		// Stops the modulo below from dividing by zero before layout has set a spacing.
		if (tickSpacing == 0) {
			tickSpacing = 1;
		}
		int remainder = scrollX % tickSpacing;
		// Rounds to the nearest tick. With spacing 20, scrollX 131 has remainder 11 > 10 and snaps
		// to 140, while 129 snaps to 120. A negative scrollX gives a negative remainder, so -5
		// snaps to 0.
		int snap = scrollX + (remainder > tickSpacing * 0.5f ? tickSpacing - remainder : -remainder);
		int offset = "lbs".equals(unit)?4:0;
		// Upper limit from the same tick count as computeLayout, kept as a float; for "lbs" it
		// stops 4 ticks earlier.
		float ticks = (maxValue-minValue)/(valuesPerTick*1.0f)*ticksPerUnit*2.0f;
		int maxS = (int) (ticks * tickSpacing - tickSpacing*offset);
		if (snap < 0) {
			snap = 0;
		} else if (snap >= maxS) {
			snap = maxS;
		}
		scrollTo(snap, 0);
		// The gesture is over, so the tracker is released and the parent may intercept touches
		// again.
		releaseVelocityTracker();
		getParent().requestDisallowInterceptTouchEvent(false);
	}

	/**
	 * Touch event handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// A new touch stops any fling still in progress.
					removeCallbacks(scrollRunnable);
					startTracking(event);
					getParent().requestDisallowInterceptTouchEvent(true);
					lastRawX = downRawX = event.getRawX();
					float rawY = event.getRawY();
					downX = event.getX();
					downY = event.getY();
					// Starting at 1 limits a fling to steps 1 through 7 before the snap.
					flingStep = 1;
					break;
				case MotionEvent.ACTION_MOVE:
					velocityTracker.addMovement(event);
					getParent().requestDisallowInterceptTouchEvent(true);
					float dx = Math.abs(event.getX() - downX);
					float dy = Math.abs(event.getY() - downY);
					// Counts as horizontal when dx is more than half of dy. Example: dx 10 and dy
					// 18 pass, since 10 > 9.
					if (dx > dy / 2) {
						if (weight) {
							// The finger moving right by 30 px gives shift -30, so the scroll
							// position moves toward lower values.
							int shift = (int) (lastRawX - event.getRawX());
							scrollBy(shift, 0);
							lastRawX = event.getRawX();
							getParent().requestDisallowInterceptTouchEvent(true);
						}
						return true;
					}
					// A mostly vertical move lets the parent take the gesture, for example to
					// scroll vertically.
					getParent().requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_UP:
					if (velocityTracker == null) {
						startTracking(event);
					}
					velocityTracker.addMovement(event);
					// Velocity in pixels per second, capped at the platform's maximum fling
					// velocity.
					velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.get(
							getContext()).getScaledMaximumFlingVelocity());
					velocityX = (int) velocityTracker.getXVelocity();
					postDelayed(scrollRunnable, 50);
					getParent().requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture snaps in place without any fling.
					snapToNearest();
					break;
			}
		} catch (NullPointerException ignore) {
			// velocityTracker.addMovement(event) in MotionEvent.ACTION_MOVE.
			// May throw NPE.
			// Ignore!
		}
		// Returning true for every event keeps this view receiving the rest of the gesture.
		return true;
	}

	/**
	 * Set unit type.
	 *
	 * @param unit Unit type, empty when not used.
	 * @param astronomical_unit Unit type,empty when not used.
	 * @param maxVa Max value of unit.
	 * @param min Min value of unit.
	 * @param valuesPerTick Interval between units.
	 * @param ticksPerUnit Interval between two ticks in rulers.
	 */
	public void configure (String unit, String astronomical_unit, int maxVa, int min, int valuesPerTick, int ticksPerUnit) {
		maxValue = maxVa;
		minValue = min;
		this.valuesPerTick = valuesPerTick;
		this.ticksPerUnit = ticksPerUnit;
		this.unit = unit;
		this.secondaryUnit = astronomical_unit;
		// Recomputing the layout also scrolls back to the stored value within the new range.
		// Before the view has a size it works from zero width, and onSizeChanged recomputes once
		// the size is known.
		computeLayout();
		invalidate();
	}

	/**
	 * Initialize or reset VelocityTracker.
	 */
	public void startTracking(MotionEvent ev) {
		if (velocityTracker == null) {
			// Only a newly obtained tracker gets the first event; a tracker being reused is
			// cleared without adding it.
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(ev);
		} else {
			velocityTracker.clear();
		}
	}

	/**
	 * Release VelocityTracker.
	 */
	public void releaseVelocityTracker() {
		if (null != velocityTracker) {
			velocityTracker.clear();
			// After recycling, the field is set to null so the next startTracking obtains a fresh
			// tracker.
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Reference to onDraw method in android.view.View.
	 * Draw scale lines and lines.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The shadow comes last so it lies over both ticks and indicator.
		drawTicks(canvas);
		drawIndicator(canvas);
		drawShadow(canvas);
	}

	///////////////
	// Accessors //
	///////////////

	/**
	 * Clamp value within scrolling range.
	 */
	public int clampScroll(int scrollX) {
		return Math.min(maxScroll, Math.max(0, scrollX));
	}

	/**
	 * Gets the current center position options
	 */
	public int getCenterData() {
		return centerData;
	}

	// Getter for currentUnit.
	public String getCurrentUnit() {
		return currentUnit;
	}

	/**
	 * Format value at the specified position.
	 */
	public String formatValue(int position) {
		// Value of a tick: step = valuesPerTick/(ticksPerUnit*2) by integer division. When both
		// units are set, the result is also divided by valuesPerTick. Example: valuesPerTick 12,
		// ticksPerUnit 6, min 0 and position 30 give 30, then 30/12 = 2.
		return ((secondaryUnit.equals("") || unit.equals("")) ?
				valuesPerTick / (ticksPerUnit * 2) * position + minValue : (valuesPerTick /
				(ticksPerUnit * 2) * position + minValue) / valuesPerTick) + "";
	}

	/**
	 * Converts a scroll position to the data value.
	 */
	public int positionToValue(int xPos) {
		// Integer division maps any position within a gap to the tick on its left. Example:
		// 1730/20 = 86, then 86*1 + 1904 = 1990.
		int i = xPos / (tickSpacing);
		int d = (valuesPerTick / (ticksPerUnit * 2));
		int j = i * d;
		int k = j + minValue;
		return k;
	}

	/**
	 * Initialize the paint.
	 */
	public void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(2.0f);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	// Returns the text, or "" when it is null or empty.
	public final String nonEmpty(String text) {
		// Also normalises null to "", so callers can compare with equals.
		return (text==null || text.equals("")) ? "" : text;
	}

	public void setCurrentUnit(String unit) {
		this.currentUnit = unit;
	}

	/**
	 * Set the selected value and scroll to it.
	 */
	public void setData(int data) {
		value = data;
		centerData = value;
		// Values below minValue scroll to the first tick.
		int offset = (value - minValue < 0) ? 0 : (value - minValue);
		// Example: min 1904, data 1990, step 1 and spacing 20 give 86*20 = 1720.
		scrollTarget = tickSpacing * (offset / ((valuesPerTick / (ticksPerUnit * 2))));
		if (initialized) {
			scrollTo(scrollTarget, 0);
		}

		// The posted runnable snaps to a tick unless a strong fling velocity is still stored.
		postDelayed(scrollRunnable, 50);
		invalidate();
	}

	public void setIsWeight(boolean isWeight) {
		weight = isWeight;
	}

	public void setOffset(int offset) {
		// offset counts ticks, not values: offset 3 scrolls to 3*tickSpacing, and value then holds
		// 3.
		value = offset;
		if (initialized) {
			scrollTarget = tickSpacing * offset;
			scrollTo(scrollTarget, 0);
		}
	}

	public void setOnDataSelectedListener(UnitChangeListener lis) {
		listener = lis;
	}

	public void setmCurrentLineShow(boolean mCurrentLineShow) {
		this.showCurrentLine = mCurrentLineShow;
	}
}
