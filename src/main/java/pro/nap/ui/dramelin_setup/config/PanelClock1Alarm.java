/*
 * Adds alarm icons and tap-to-change alarm types on top of the base dial. Three mode flags
 * (alarms, slider all, slider one) are kept, and the no-argument setSwitch methods turn one mode
 * on and the other two off. In alarm mode onDraw places two icons per cycle entry, one at its
 * start and one at start plus duration, numbering them so that even numbers are "before" alarms
 * and odd numbers "after" alarms. onTouchEvent pairs the stored down event with the up event to
 * find the tapped icon number, which toggleAlarm decodes back into an array and entry, steps to
 * the next type and reports through changeListener.
 */
package pro.nap.ui.dramelin_setup.config;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.nap.ui.callbacks.DismissListener;
import app.dial.BitmapTint;
import app.dial.AlarmTouchHelper;
import app.dial.AlarmType;
import app.sleep.segments.SleepSegmentMap;

import pro.nap.R;

public class PanelClock1Alarm extends PanelClock0 {

    public Bitmap ringtoneBitmap;
    public Bitmap vibrationBitmap;
    public Bitmap ringVibrateBitmap;
    public Bitmap alarmOffBitmap;
    /**
     * One tint color is shared by the four icon bitmaps and by tintPaint.
     */
    public final int iconTint = -5952982;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public final Paint tintPaint = new Paint(1);

    public boolean switchAlarms;
    public boolean switchSliderAll;
    public boolean switchSliderOne;

    public MotionEvent lastEvent;
    /**
     * -1 means no icon is pressed; resetPressed restores it.
     */
    public int pressedIndex = -1;

    /**
     * En el caso que necesite saber las alarmas modificadas
     */
    public DismissListener changeListener;

    /**
     * The same helper is passed to every drawIcon call and used for hit testing in onTouchEvent.
     */
    public AlarmTouchHelper alarmDrawer;

    //region Init
    private final void initIcons() {

        Resources res = getResources();
        Bitmap ringtone = BitmapFactory.decodeResource(res, R.drawable.ic_notifications_ringtone_36dp);
        Bitmap ringVibrate = BitmapFactory.decodeResource(res, R.drawable.ic_notifications_ring_vibr_36dp);
        Bitmap vibration = BitmapFactory.decodeResource(res, R.drawable.ic_notification_vibration_36dp);
        Bitmap alarmOff = BitmapFactory.decodeResource(res, R.drawable.ic_alarm_off_white_36dp);


        // Each source icon is recolored with iconTint once here, so drawing does no per-frame
        // tinting.
        this.ringtoneBitmap = BitmapTint.tintBitmap(ringtone, this.iconTint);
        this.ringVibrateBitmap = BitmapTint.tintBitmap(ringVibrate, this.iconTint);
        this.vibrationBitmap = BitmapTint.tintBitmap(vibration, this.iconTint);
        this.alarmOffBitmap = BitmapTint.tintBitmap(alarmOff, this.iconTint);

        this.tintPaint.setColor(this.iconTint);

        this.alarmDrawer = new AlarmTouchHelper(this.getContext());
    }

    //endregion Init

    public final Bitmap iconFor(AlarmType type) {
        // Codes 1, 2 and 3 pick ringtone, vibration and ring-plus-vibrate; any other code falls
        // through to the alarm-off icon.
        switch (type.getCode()) {
            case 1:
                return this.ringtoneBitmap;
            case 2:
                return this.vibrationBitmap;
            case 3:
                return this.ringVibrateBitmap;
        }
        return this.alarmOffBitmap;
    }

    public final void resetPressed() {
        this.pressedIndex = -1;
    }

    public final boolean getSwitchAlarms() {
        return this.switchAlarms;
    }

    public final void toggleAlarm(int index) {
        // The icon number from onDraw encodes both array and entry: even numbers map to the
        // before-alarms, odd ones to the after-alarms.
        AlarmType[] arr = (index % 2 == 0)
                ? getCycle().getAlarmTypesBefore()
                : getCycle().getAlarmTypesAfter();

        // For a non-negative index this equals index / 2, for example icon 5 gives the after-alarm
        // of entry 2.
        int i = (int) ((float) index / 2);
        arr[i] = arr[i].next();

        // The listener is optional; when set it is told after each change.
        if (changeListener != null) {//Se notifica al que debe saber
            changeListener.dismiss();
        }
    }

    public PanelClock1Alarm(Context context, AttributeSet attrs) {
        // Icons are decoded after the super constructor so getResources and getContext are
        // available.
        super(context, attrs);
        this.initIcons();
        this.initIcons();
    }

    public final void resetAlarms() {
        this.switchSliderAll = false;
        this.switchSliderOne = false;
        this.switchAlarms = false;

        // Leaving every mode also invalidates the busy-time map before the view is redrawn.
        SleepSegmentMap busyTime = getBusyTime();
        busyTime.invalidate();

        resetPressed();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outside alarm mode only the base dial from PanelClock0 is shown.
        if (!this.switchAlarms) {
            return;
        }

        // Counts across both icons, so entry i gets 2i for its before-alarm and 2i+1 for its
        // after-alarm, the numbering toggleAlarm expects.
        int iconNumber = 0;
        // The loop length comes from the before-alarm array while the after-alarm, start and
        // duration arrays are read with the same index, so those must be at least as long.
        for (int i = 0; i < getCycle().getAlarmTypesBefore().length; i++) {

            getCircleSlice().drawIcon(
                    iconFor(getCycle().getAlarmTypesBefore()[i]),
                    getCycle().getStartCorrUser()[i],
                    this.alarmDrawer,
                    iconNumber,
                    tintPaint
            );

            iconNumber++;
            // The after-alarm sits at the range end, for example start 276 plus duration 24 gives
            // 300.
            getCircleSlice().drawIcon(
                    iconFor(getCycle().getAlarmTypesAfter()[i]),
                    getCycle().getStartCorrUser()[i] + getCycle().getDurationCorrUser()[i],
                    this.alarmDrawer,
                    iconNumber,
                    tintPaint
            );

            iconNumber++;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when not in alarm mode or disabled leaves the touch to other views.
        if (!this.switchAlarms) {
            return false;
        } else if (!this.isEnabled()) {
            return false;
        } else {
            // Masking with 255 keeps only the action: 0 is down, 1 up, 2 move, 3 cancel.
            switch (event.getAction() & 255) {
                case 0:
                    setPressed(true);
                    // The previous copy is recycled before it is replaced; a copy is kept because
                    // the framework may reuse the event object after this call.
                    if (this.lastEvent != null) {
                        MotionEvent previousEvent = this.lastEvent;
                        previousEvent.recycle();
                    }
                    this.lastEvent = MotionEvent.obtain(event);
                    break;
                case 1:
                    setPressed(false);
                    AlarmTouchHelper touchHelper = this.alarmDrawer;
                    int hitIndex = touchHelper.findTappedTarget(this.lastEvent, event);
                    if (hitIndex >= 0) {
                        // Sound effect 0 is the standard click.
                        playSoundEffect(0);
                        toggleAlarm(hitIndex);
                        invalidate();
                    }
                    break;
                case 2:
                    break;

                case 3:
                    setPressed(false);
            }

            // Returning true for the down event is what lets this view receive the matching up
            // event.
            return true;
        }
    }

    public final void setSwitchAlarms() {
        this.switchAlarms = true;
        this.switchSliderAll = false;
        this.switchSliderOne = false;
        invalidate();
    }

    /**
     * Sets only this flag, leaving the slider flags unchanged and not triggering a redraw.
     */
    public final void setSwitchAlarms(boolean switchAlarms) {
        this.switchAlarms = switchAlarms;
    }

    public final void setSwitchSliderAll() {
        this.switchSliderAll = true;
        this.switchSliderOne = false;
        this.switchAlarms = false;
        invalidate();
    }

    public final void setSwitchSliderOne() {
        this.switchSliderOne = true;
        this.switchSliderAll = false;
        this.switchAlarms = false;
        invalidate();
    }


}
