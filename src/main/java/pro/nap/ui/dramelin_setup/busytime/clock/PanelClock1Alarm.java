package pro.nap.ui.dramelin_setup.busytime.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;

import app.dial.BitmapTint;
import app.dial.AlarmTouchHelper;

import pro.nap.R;

/**
 * Clock panel with an alarm mode; while switchAlarms is on, taps are routed to alarms.
 */
public class PanelClock1Alarm extends PanelClock0 {

    public final int iconColor = 0xFFA52A2A;             // color of all bitmap icons
    public final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public boolean switchAlarms = false;             // enables alarm taps
    public AlarmTouchHelper touchHandler; // for easy alarm hit testing
    public MotionEvent downEvent;           // for recording independent alarm clicks

    /**
     * loadIcons runs after super, so getResources and getContext already work; it is final and
     * cannot be overridden while the object is being constructed.
     */
    public PanelClock1Alarm(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // load all the icons and tint them
        loadIcons();
    }
    public PanelClock1Alarm(final Context context) {
        super(context);
        // load all the icons and tint them
        loadIcons();
    }

    public PanelClock1Alarm(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // load all the icons and tint them
        loadIcons();
    }

    // load the bitmap icons and tint them
    public final void loadIcons() {
        // load the bitmap files for the dynamic clock
        Bitmap ringtone = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_notifications_ringtone_36dp);
        Bitmap ring_vibr = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_notifications_ring_vibr_36dp);
        Bitmap vibration = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_notification_vibration_36dp);
        Bitmap alarm_off = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_alarm_off_white_36dp);

        // tint all the bitmaps the same color
        BitmapTint.tintBitmap(ringtone, iconColor);
        BitmapTint.tintBitmap(ring_vibr, iconColor);
        BitmapTint.tintBitmap(vibration, iconColor);
        BitmapTint.tintBitmap(alarm_off, iconColor);

        // the icon paint uses the same color as the icons
        iconPaint.setColor(iconColor);

        // initialize the alarm touch handler
        touchHandler = new AlarmTouchHelper(getContext());

    }

    public final void onAlarmTapped(int index){
    }

    public final boolean getSwitchAlarms() {
        return switchAlarms;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(switchAlarms) {

        } else {

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views, and no further events of that gesture
        // reach this panel.
        if(!switchAlarms) return false;
        if (!isEnabled()) {
            return false;
        }
        // Masking strips the pointer-index bits so multi-touch actions still match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // store the down event
                if (downEvent != null){
                    downEvent.recycle();
                }
                // A copy is kept because the framework reuses the event object after dispatch.
                downEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // find the alarm under the tap
                final int alarm_id = touchHandler.findTappedTarget(downEvent, event);
                // Sound, callback and redraw happen only for a real hit.
                if (alarm_id >= 0) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    onAlarmTapped(alarm_id);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                // ignore all other events
                break;
        }
        // Every action is consumed once alarm mode is on, so the rest of the gesture keeps
        // arriving here.
        return true;
    }

    /**
     * Unlike the no-argument forms, this does not call invalidate; redraw separately if needed.
     */
    public final void setSwitchAlarms(boolean switchAlarms) {
        this.switchAlarms = switchAlarms;
    }

    public final void setSwitchAlarms() {
        this.switchAlarms = true;
        invalidate();
    }

    /**
     * Same effect as setSwitchSliderAll: alarm mode off and a redraw.
     */
    public final void setSwitchSliderOne() {
        this.switchAlarms = false;
        invalidate();
    }

    public final void setSwitchSliderAll() {
        this.switchAlarms = false;
        invalidate();
    }

}
