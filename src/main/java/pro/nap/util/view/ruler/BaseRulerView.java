package pro.nap.util.view.ruler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ui.measure.convert.UnitChangeListener;

/**
 * Ruler for a value given in one unit or in two (a whole unit and its parts, as feet and inches).
 * The ruler runs in the smallest unit (cm, or inches); its data is the pair {whole units, parts}:
 * {cm, 0} with one unit, {ft, in} with two. The listener gets that pair.
 */
public class BaseRulerView extends RulerView {

	/**
	 * Parts in one whole unit: 1 with one unit, 12 for feet and inches.
	 */
	public int partsPerUnit = 1;

	public BaseRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set the units and the range.
	 *
	 * @param units The whole unit, then (if any) the unit of its parts, as {"cm"} or {"ft", "in"}.
	 * @param max Max value, in whole units.
	 * @param min Min value, in whole units.
	 * @param ticksPerUnit Interval between two ticks in rulers, as in configure.
	 * @param valuesPerTick Whole units between two labelled ticks.
	 * @param partsPerTick Parts between two ticks.
	 */
	public void configureUnits(String[] units, int max, int min, int ticksPerUnit, int valuesPerTick, int partsPerTick) {
		// Example: feet and inches with 6 ticks per unit, a label every foot and an inch a tick
		// give 6 * 2 * 1 / 1 = 12 inches a foot; centimetres with a label every 10 cm give 1.
		partsPerUnit = ticksPerUnit * 2 * partsPerTick / valuesPerTick;
		String part = units[units.length - 1];
		String whole = units.length > 1 ? units[0] : "";
		configure(part, whole, max * partsPerUnit, min * partsPerUnit, valuesPerTick * partsPerUnit, ticksPerUnit);
	}

	/**
	 * The centre value as {whole units, parts}.
	 */
	public int[] getData() {
		return toData(getCenterData());
	}

	public int[] toData(int parts) {
		return new int[]{parts / partsPerUnit, parts % partsPerUnit};
	}

	/**
	 * Set the value from {whole units, parts}.
	 */
	public void setData(int[] data) {
		setData(data[0] * partsPerUnit + data[1] - minValue);
	}

	/**
	 * Set the value as its distance from the minimum, in parts (cm, or inches).
	 */
	@Override
	public void setData(int offset) {
		super.setData(minValue + offset);
		// The layout code sets the data again from this field, through this method.
		value = offset;
	}

	/**
	 * The listener gets the data pair, not the ruler's value.
	 */
	@Override
	public void setOnDataSelectedListener(final UnitChangeListener lis) {
		super.setOnDataSelectedListener(lis == null ? null : new UnitChangeListener() {
			@Override
			public void onUnitsChanged(View view, int[] values) {
				lis.onUnitsChanged(view, toData(values[0]));
			}
		});
	}
}
