package app.ui.measure.convert;

import android.view.View;

/**
 * Notifies the listener that an unit has been changed.
 */
public interface UnitChangeListener {
    /**
     * editTextView is the view whose unit changed, and newDecimalNums holds its new numbers.
     */
    void onUnitsChanged(View editTextView, int[] newDecimalNums);
}
