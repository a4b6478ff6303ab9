/*
 * A NumberPicker whose second constructor sets range, wrapping, a black background, a replacement
 * divider drawable and the start value in one step. The divider is swapped or tinted by reflection
 * on the private mSelectionDivider field of NumberPicker. Each EditText added through an addView
 * overload gets white text at the s10 dimension.
 */
package pro.nap.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

import pro.nap.R;

public class NumberPickerPanel extends NumberPicker {

    public NumberPickerPanel(Context context) {
        super(context);
    }

    public NumberPickerPanel(final Context context, int min, int max, int value) {
        super(context);
        setMaxValue(max);
        // Max is set before min and the value last, so the value is applied within the final
        // range.
        setMinValue(min);
        setWrapSelectorWheel(true);
        setBackgroundColor(Color.BLACK);
        // this is passed as a NumberPicker, so the private overload that installs
        // line_blue_gradient runs rather than the public int overload.
        setDividerColor(this);
        // Blocking descendant focus keeps the inner text field from taking focus.
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setValue(value);
        this.postInvalidate();
        this.isLayoutRequested();
    }

    // Replaces the picker's private selection divider drawable via reflection
    private void setDividerColor(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // Fields are matched by name. If none is named mSelectionDivider, the divider is left
        // alone. Errors while setting it are printed, and the loop still stops at that field.
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, getResources().getDrawable(R.drawable.line_blue_gradient));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public final void styleEditText(View view) {
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        if (view instanceof EditText) {
            ((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimension(R.dimen.s10));
            ((EditText) view).setTextColor(Color.WHITE);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    public void setDividerColor(int color) {
        try {
            Field selectionDivider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            selectionDivider.setAccessible(true);

            // Tints the divider drawable currently in place. Any failure, such as a missing field
            // or a null drawable, is swallowed and leaves the divider unchanged.
            final Drawable d = (Drawable) selectionDivider.get(this);
            d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            d.invalidateSelf();

        } catch (Exception e) {
            // Do nothing
        }
    }

}
