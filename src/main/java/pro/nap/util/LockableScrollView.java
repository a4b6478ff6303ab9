/*
 * A NestedScrollView whose scrolling setScrollingEnabled can switch off; while disabled it stops
 * intercepting its children's touches.
 */
package pro.nap.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class LockableScrollView extends NestedScrollView {
    public boolean scrollingEnabled = true;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.scrollingEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Action 0 is ACTION_DOWN. Refusing it while disabled keeps the view from claiming a
        // gesture, while other actions still reach the scroll logic.
        if (ev.getAction() != 0) {
            return super.onTouchEvent(ev);
        } else {
            return this.scrollingEnabled && super.onTouchEvent(ev);
        }
    }

    public void setScrollingEnabled(boolean enabled) {
        this.scrollingEnabled = enabled;
    }
}
