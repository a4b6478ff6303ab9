/*
 * A GridLayout measured with its height spec passed as both width and height spec, so the incoming
 * width spec is ignored and the width gets the same constraint as the height.
 */
package pro.nap.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

public class ScrollGridLayout extends GridLayout {

    public ScrollGridLayout(Context context) {
        super(context);
    }

    public ScrollGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(   heightMeasureSpec, heightMeasureSpec);
    }
}
