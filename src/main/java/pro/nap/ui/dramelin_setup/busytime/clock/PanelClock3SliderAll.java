package pro.nap.ui.dramelin_setup.busytime.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.schedule.model.Slot;
import app.schedule.slot.SlotView;

import java.util.List;

/**
* Вид циферблата, на котором все интервалы сдвигаются сразу
* перетаскиванием по дуге минут или по дуге часов
*/
public class PanelClock3SliderAll extends PanelClock2TxtTime {

	//Для смещения времени таймеров часов минут
	public double minutesStart, minutesEnd; // Range of the minutes arc
	public double hoursStart, hoursEnd; // Range of the hours arc
	public Mode pressedMode; // Mode of slider, MINUTES or HOURS
	public enum Mode {MINUTES, HOURS};
	public double lastAngle;

	public float touchX; // X-coordinate of the tracked pointer
	public float touchY; // Y-coordinate of latest down event
	public int touchSlop;
	public boolean dragging;
	public int activePointerId = 255;

	/**
	* Режим сдвига всех интервалов сразу
	*/
	public boolean switchSliderAll = false;
	// Keeps the label marks when the flags are reset on each draw
	public boolean showLabels;
	public final boolean getSwitchSliderAll() {
		return switchSliderAll;
	}

	/**
	 * Конструктор
	 */
	public PanelClock3SliderAll(Context context) {
		super(context);
		init();
	}

	public PanelClock3SliderAll(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PanelClock3SliderAll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	//Для запрещения перехватывания события
	public final void requestNoIntercept() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	//Сдвиг всех интервалов на заданное число делений по кругу из 288
   public final void shiftValues(int shiftValue) {
      List<Slot> slotListNoN = slices;
      for (Slot s : slotListNoN) {
         int newPosition = s.getStart() + shiftValue;
         // Only one wrap of 288 is applied, so a shift is expected to be smaller than the circle.
         // For example, 285 + 12 gives 297, which becomes 9, and 5 - 12 gives -7, which becomes
         // 281.
         if (shiftValue >= 0) {
            if (newPosition > 288) newPosition -= 288;
         } else {
            if (newPosition < 0) newPosition += 288;
         }
         // The slot objects are changed in place, so every holder of the same list sees the new
         // positions.
         s.setStart(newPosition);
      }
      
    	invalidate();
   }
   
	//Для рисования подписей HOURS и MINUTES вдоль циферблата
   public final void drawLabels(final float cx, final float cy, final float radius, 
   		final float distanceFromBorder, final Canvas canvas) {
		final float rectHourWidth = (radius + distanceFromBorder) / 1.5f;
		final float rectHourHeight = (radius + distanceFromBorder) / 2.5f;
		final float rectMinuteWidth = (radius + distanceFromBorder) / 1.5f;
		final float rectMinuteHeight = (radius + distanceFromBorder) / 3.5f;
    	
		final float leftH = cx - (radius + distanceFromBorder);
	  final float topH = cy - (radius + distanceFromBorder);
		final float rightH = cx + (radius + distanceFromBorder);
    	
		final Rect rectHour = new Rect(0, 0, (int) rectHourWidth, (int) rectHourHeight);
		final Rect rectMinute = new Rect(0, 0, (int) rectMinuteWidth, (int) rectMinuteHeight);
		final Paint textPaint = new Paint();
		textPaint.reset();
		textPaint.setColor(Color.BLUE);
		// The letter size follows the label box height, so the labels scale with the radius plus
		// the border distance.
		textPaint.setTextSize(rectHour.height()); //Размер текста для подписи часов

		//Установка гарнитуры шрифта и жирности текста
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setFakeBoldText(true);
		textPaint.setAntiAlias(true);
		textPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth((float) 1);
        
    	//Буква H
   	final int mum = 1;
   	final String dum = "H";
		Rect bounds = new Rect();
		textPaint.getTextBounds(dum, 0, mum, bounds);

		//Квадрат радиуса дуги, вдоль которой идут буквы HOURS
   	final float d = ((float) rectHour.height()) * 2 + topH;
		final float x = leftH - bounds.width() * 1.5f;
		// The hours arc is the circle through the point where U is drawn. Each letter is placed at
		// x = cx - sqrt(R² - (y - cy)²) for its row.
		final float hourRadiusSq = (float) (Math.pow(x - (double) cx, 2) + Math.pow(d - (double) cy, 2));
		final float r = ((float) bounds.width() * (float) bounds.width() + (float) bounds.height() * 
				(float) bounds.height());
		float r2 = ((float) Math.sqrt(r));
		float tg = r2 - (float) bounds.height();
		
		Canvas canv = canvas;
		canv.save();
		// The skew runs from -1 to 1 across the letters, so the text leans with the curve as it
		// passes the side of the dial.
		textPaint.setTextSkewX(-1);
		
		float r3 = (float) (cx - Math.sqrt(hourRadiusSq - Math.pow(topH - (double) cy, 2)))
				- bounds.width() * 1.2f;
		canv.translate(r3, topH);
		canv.drawText(dum, 0, rectHour.height(), textPaint);
    	canv.restore();
    	
    	//Буква O
    	final String dum1 = "O";
		canv.save();
		textPaint.setTextSkewX(-0.5f);
		final float rr = ((float) rectHour.height()) + topH;
		final float rrr = (float) bounds.width() * 0.6f;
		float r1 = (float) (cx - Math.sqrt(hourRadiusSq - Math.pow(rr - (double) cy, 2))) - (rrr);
		canv.translate(r1, rr);
		canv.drawText(dum1, 0, rectHour.height(), textPaint);
		canv.restore();
    	
		//Буква U
		final float u = (float) rectHour.height() * 2 + topH;
		final String UPPH = "U";
		canv.save();
		textPaint.setTextSkewX(-0);
		canv.translate(x, u);
		canv.drawText(UPPH, 0, rectHour.height(), textPaint);
		canv.restore();
		
		//Буква R
		final float rr1 = (float) rectHour.height() * 3 + topH;
		final float rr1Arc = (float) rectHour.height() * 4 + topH;
		final String Rch = "R";
		final float r1Up = (float) (cx - Math.sqrt(hourRadiusSq - Math.pow(rr1Arc - (double) cy, 2)));
		canv.save();
		textPaint.setTextSkewX(0.5f);
		canv.translate(r1Up + tg * 0.5f, rr1);
		canv.drawText(Rch, 0, rectHour.height(), textPaint);
		canv.restore();
		
		//Буква S
		final float r3Up = (float) rectHour.height() * 4 + topH;
		final float r3UpArc = (float) rectHour.height() * 5 + topH;
		final String Sup = "S";
		final float la1 = (float) (cx - Math.sqrt(hourRadiusSq - Math.pow(r3UpArc - (double) cy, 2)));
		canv.save();
		textPaint.setTextSkewX(1);
		canv.translate(la1 + tg, r3Up);
		canv.drawText(Sup, 0, rectHour.height(), textPaint);
		canv.restore();
    	
		//Буква M
		textPaint.setTextSize(rectMinute.height());
		final int mum77 = 1;
		final String dum77 = "M";
		Rect bounds77 = new Rect();
		textPaint.getTextBounds(dum77, 0, mum77, bounds77);

		//Квадрат радиуса дуги, вдоль которой идут буквы MINUTES
		final float tg77 = ((float) Math.sqrt(((float) rectMinute.width() * (float) rectMinute.width() + 
				(float) rectMinute.height() * (float) rectMinute.height()))) - (float) rectMinute.height();
		final float d77 = ((float) rectMinute.height()) * 2 + topH;
		final float x77 = rightH + (float) (bounds77.width()) * 0.5f;
		// The minutes arc is the circle through (x77, d77). Its letters take the right-hand root,
		// cx + sqrt(...).
		final float r77 = (float) (Math.pow(x77 - (double) cx, 2) + Math.pow(d77 - (double) cy, 2));
		
		canv.save();
		float r377 = (float) (Math.sqrt(r77 - Math.pow(topH - (double) cy, 2)) + cx)
				+ (float)(bounds77.width()) * 0.165f;
		textPaint.setTextSkewX(1);
		//Угол для М
		canv.translate(r377, topH);
		canv.drawText(dum77, 0, rectMinute.height(), textPaint);
		canv.restore();
    	
		//Буква I
		canv.save();
		textPaint.setTextSkewX(0.66f);
		
		final float rr77 = ((float) rectMinute.height()) + topH;
		float r177 = (float) (Math.sqrt(r77 - Math.pow(rr77 - (double) cy, 2)) + cx) + (float)(bounds77.width()) * 0;
		canv.translate(r177, rr77);
		final String I77 = "I";
		canv.drawText(I77, 0, rectMinute.height(), textPaint);
		canv.restore();

    	
		//Буква N
		canv.save();
		textPaint.setTextSkewX(0.33f);
		
		final float rr177 = ((float) rectMinute.height()) * 2 + topH;
		float r1177 = (float) (Math.sqrt(r77 - Math.pow(rr177 - (double) cy, 2)) + cx) - (float)(bounds77.width()) * 0.2f;
		canv.translate(r1177, rr177);
		final String N77 = "N";
		canv.drawText(N77, 0, rectMinute.height(), textPaint);
		canv.restore();

    	
		//Буква U
		canv.save();
		textPaint.setTextSkewX(0);
		
		final float rr77UP = ((float) rectMinute.height()) * 3 + topH;
		final float rrr77UP = 0.3f * (float) bounds77.width();
		final String UP77 = "U";
		canv.translate(rightH + rrr77UP, rr77UP);
		canv.drawText(UP77, 0, rectMinute.height(), textPaint);
		canv.restore();

		//Буква T
		canv.save();
		textPaint.setTextSkewX(-0.33f);
		final float rr77T = ((float) rectMinute.height()) * 5 + topH;
		final float r177T = (float) (Math.sqrt(r77 - Math.pow(rr77T - (double) cy, 2)) + cx) - 0.4f * tg77;
		final String T77 = "T";
		canv.translate(r177T, ((float) rectMinute.height()) * 4 + topH);
		canv.drawText(T77, 0, rectMinute.height(), textPaint);
		canv.restore();

		//Буква E
		canv.save();
		textPaint.setTextSkewX(-0.66f);
		final float rr177E = ((float) rectMinute.height()) * 7 + topH;
		final float r177E = (float) (Math.sqrt(r77 - Math.pow(rr177E - (double) cy, 2)) + cx) + 0.15f * tg77;
		final String E77 = "E";
		canv.translate(r177E, ((float) rectMinute.height()) * 5 + topH);
		canv.drawText(E77, 0, rectMinute.height(), textPaint);
		canv.restore();

		//Буква S
		canv.save();
		textPaint.setTextSkewX(-1);
		final float rr177S = ((float) rectMinute.height()) * 8 + topH;
		final float r177S = (float) (Math.sqrt(r77 - Math.pow(rr177S - (double) cy, 2)) + cx) + 0.9f * tg77;
		final String S77 = "S";
		canv.translate(r177S, ((float) rectMinute.height()) * 6 + topH);
		canv.drawText(S77, 0, rectMinute.height(), textPaint);
		canv.restore();

		textPaint.setColor(Color.BLACK);
		textPaint.setStrokeWidth(6.0f);
   	}
   
	/**
	* Определение точки касания (минуты или часы)
	*/
	public final Mode modeAt(final float touchX, final float touchY) {
		final boolean inMinutesRange = inArcRange(touchX, touchY, minutesStart, minutesEnd);
		final boolean inHoursRange = inArcRange(touchX, touchY, hoursStart, hoursEnd);
		final Mode result;
		// Minutes are checked first, so if the two ranges ever overlap, the minutes arc takes the
		// touch.
		if (inMinutesRange)
			result = Mode.MINUTES;
		else if (inHoursRange)
			result = Mode.HOURS;
		else
			result = null;
		return result;
	}

	/**
	* Инициализация переменных в момент создания вью
	*/
	public final void init() {
		//Установка угла вью
		setAngleOffset(padding, fullCircle);

		//Диапазоны минут и часов для точек старта и окончания
		minutesStart = padding + 2.0d;
		minutesEnd = fullCircle / 2 - 2.0d;
		hoursStart = fullCircle / 2 + 2.0d;
		hoursEnd = fullCircle - 2.0d;
      
	  //Дополнительные настройки
		final ViewConfiguration vc = ViewConfiguration.get(getContext());
		touchSlop = vc.getScaledTouchSlop();
	}

	//Функция проверки диапазона
	public final boolean inRange(double angle, double min, double max) {
		return (angle >= min && angle <= max);
	}

	//Проверка попадания точки касания в дугу; запоминает угол касания
	public final boolean inArcRange(final float x, final float y, final double start, final double end) {
		// This records the touch angle as a side effect. On ACTION_DOWN, modeAt leaves it as the
		// starting point that checkWrap measures from.
		lastAngle = angleAt(x, y);
	   return (lastAngle >= start && lastAngle <= end);
	}
   
   	/** Рисование вью на экране */
	@Override
	synchronized public void onDraw(Canvas canvas) {
		
       //В режиме сдвига всех интервалов сбрасываем отметки и помечаем каждый второй срез
       if (switchSliderAll) {
    	   // The flags are reset and marked before super.onDraw, so the marks are painted in this
    	   // same frame.
    	   resetFlags(showLabels);
    	
    	   List<Slot> slotListPL = this.slices;
           final int pLenght = slotListPL.size();
           for (int i = 0; i < pLenght; i++) {
        	   // Every second slice is marked, one for each slot. With 3 slots, slices 0, 2 and 4
        	   // are marked.
        	   markSlice(i*2);
    	   }
       	}

		//Сначала отрисовались минуты, часы
    	super.onDraw(canvas);
    	
		//Без режима сдвига подписи не рисуем
		if (!switchSliderAll) return;
		
		// The labels are drawn after the dial, so they are painted on top of it.
		drawLabels(centerX, centerY, radius, labelScale * 0.5f, canvas);

		//Сообщаем слушателю, что вид перерисован
		if (sliderChangeListener != null) 
			sliderChangeListener.refresh();
	}
   
	/**
	* Перетаскивание по дуге минут или часов сдвигает все интервалы
	*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!switchSliderAll) {
			return super.onTouchEvent(event);
		}

		if (!isEnabled())  return false;

		final Mode currentMode;
        
	  //Извлечение события
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        	case MotionEvent.ACTION_DOWN: {
       	// The last pointer in the event is taken as the tracked one.
       	final int index = event.getPointerCount() - 1;
       	activePointerId = event.getPointerId(index);
    	final float x = event.getX(index);
			final float y = event.getY(index);
			touchX = x;
			touchY = y;
			currentMode = modeAt(touchX, touchY);

    	// Touch down in the area for one of our sliders?
			pressedMode = currentMode;

			setPressed(true);
			invalidate();
			
			// Dragging starts on touch-down without waiting for slop, so the first update already
			// measures from the lastAngle set by modeAt.
			beginDrag();

			updateFromEvent(event);
			
			//когда начался drag, запрещаем родителю перехватывать события
			requestNoIntercept();

			return true;
        	}

			case MotionEvent.ACTION_MOVE: {

				// When no arc is pressed, nothing is shifted. This only checks whether the pointer
				// has entered an arc.
				if (pressedMode == null) {
					// Not dragging or not in a range, see if we move somewhere where we can start dragging.
					int index = event.findPointerIndex(activePointerId);
	    	   	final float newX = event.getX(index);
				 	final float newY = event.getY(index);
					currentMode = modeAt(newX, newY);
					pressedMode = currentMode;
					return true;
				}

				if (dragging) {
					updateFromEvent(event);
					return true;
				}

				final float x = event.getX(event.findPointerIndex(activePointerId));
				// Only horizontal movement is compared with the touch slop.
				if (Math.abs(x - touchX) > touchSlop) {
					setPressed(true);
					invalidate();
					beginDrag();
					updateFromEvent(event);
					requestNoIntercept();
				}
				return true;
			}

			case MotionEvent.ACTION_UP: {
			
			//Остановить обновление видов
			if (dragging) {
				updateFromEvent(event);
				endDrag();
				setPressed(false);
			} else {
				
				// A tap still goes through the begin/update/end sequence.
				beginDrag();
				updateFromEvent(event);
				endDrag();
			}
			
			pressedMode = null; // Forget about the pressed controllable

			final int index = event.getPointerCount() - 1;
			touchX = event.getX(index);
			activePointerId = event.getPointerId(index);

			invalidate();

			return true;
			}

			case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				endDrag();
				setPressed(false);
			}
			invalidate();
			// ACTION_CANCEL falls through to return true, like the other handled actions.
			break;

			case MotionEvent.ACTION_POINTER_DOWN: {
				final int index = event.getPointerCount() - 1;
				touchX = event.getX(index);
				activePointerId = event.getPointerId(index);
				invalidate();
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(event);
			invalidate();
			break;
        }
        return true;
   }

	//Смена отслеживаемого указателя, когда поднят дополнительный палец
	public final void onSecondaryPointerUp(MotionEvent ev) {
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> 
			MotionEvent.ACTION_POINTER_INDEX_SHIFT;

		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			touchX = ev.getX(newPointerIndex);
			activePointerId = ev.getPointerId(newPointerIndex);
		}
	}

	//Начать перемещение
	public void beginDrag() {
		dragging = true;
	}

	//Закончить перемещение
	public void endDrag() {
		dragging = false;
	}

	//Угол отсчета часов
	public final int angleAt(final float x, final float y) {
		//Приведение углов
	  double angle = Math.atan2((double) centerY - y, (double) centerX - x);

	  angle = Math.toDegrees(angle) * fullCircle / 360.0d + 216;

		// One wrap is enough, since the scaled angle plus 216 is below twice fullCircle when
		// fullCircle is at least 288. For example, with fullCircle 288, 90° gives 72 + 216 = 288,
		// which wraps to 0.
		if (angle >= fullCircle) 
			angle -= fullCircle;

		// Angles below the start offset are moved up by a full circle, so results run from
		// angleOffset2 up to angleOffset2 + fullCircle.
		if ((angle - angleOffset2) < 0)
	  	angle += fullCircle;

		//Округление до сотых долей
	  angle = (double) (Math.round(angle * 100)) / 100.0d;
	  // The hundredths rounding is then dropped by the int cast. Callers get whole divisions only.
	  return (int) angle;
	}

	//Включение и выключение режима сдвига всех интервалов
	public final void setSwitchSliderAll(boolean isOn) {
		switchSliderAll = isOn;
	}
	public double angleOffset2;
	
   	/**
   	* Задать начальный угол отсчета
    * angle начальный угол
    * increment не используется
   	*/
   	public final void setAngleOffset(final double angle, final double increment) {
		// The increment argument is ignored. Only the start angle is stored.
		angleOffset2 = angle;
    }

	//Обработка перемещения пальца и уведомление слушателя о сдвиге
	public final void updateFromEvent(MotionEvent ev) {
		final int index = ev.findPointerIndex(activePointerId);
    final float x = ev.getX(index);
		final float y = ev.getY(index);
		final int startAt = angleAt(x, y);
		int duration;
		if (Mode.MINUTES == pressedMode) {
			// Leaving the arc clears pressedMode. The next ACTION_MOVE then calls modeAt again,
			// which also resets the lastAngle baseline.
			if (!inRange(startAt, minutesStart, minutesEnd))  {
				pressedMode = null; // Leaving the range of the control
				duration = 0;
			} else {
				duration = (int)startAt;
				// The 1 or 2 only means that a shift happened. Any nonzero value makes the
				// listener get notified.
				duration = checkWrap(duration, Mode.MINUTES) ? 1 : 0;
			}
		} else if (Mode.HOURS == pressedMode) {
			if (!inRange(startAt, hoursStart, hoursEnd))  {
				pressedMode = null; // Leaving the range of the control
				duration = 0;
			} else {
				duration = (int)startAt;
				duration = checkWrap(duration, Mode.HOURS) ? 2 : 0;
			}
		} else {
			// Touch down was not in the valid arc range...
			duration = 0;
		}
		
		// The listener always receives the slot at getMID() after the shift, whichever arc was
		// dragged.
		if (duration > 0 && getListener() != null) {
			//Сообщаем о новом положении текущего интервала
			final SlotView listener = getListener();
			final int id = getMID();
			List<Slot> slotList = this.slices;
			final int position = (slotList.get(getMID())).getStart();
			final int slide = (slotList.get(getMID())).getLength();
			listener.updateSlot(id, position, slide);
		}
	}
   
  // Сдвиг интервалов, если угол изменился больше чем на 12 делений
	public final boolean checkWrap(int newValue, Mode mode) {
    // lastAngle is the angle from the last shift, or from the last modeAt check that set it. It
    // changes only when a shift happens, so small moves add up until the finger has travelled more
    // than 12 divisions from that angle.
    double diff = (double) newValue - lastAngle;
  	// Forward needs more than 12 and backward needs 12 or more. One step of the minutes arc shifts
  	// by 1 division, and one step of the hours arc shifts by 12.
  	if (diff > 12) {
      lastAngle = (double) newValue;

      if (mode == Mode.MINUTES) {
	   	 shiftValues(1);
	   	 return true;
     } else if (mode == Mode.HOURS) {
        shiftValues(12);
        return true;
     }
      
  	} else if (diff <= -12) {
     lastAngle = (double) newValue;

     if (mode == Mode.MINUTES) {
        shiftValues(-1);
        return true;
     } else if (mode == Mode.HOURS) {
        shiftValues(-12);
        return true;
     }
  	}

  	return false;
  }

}
