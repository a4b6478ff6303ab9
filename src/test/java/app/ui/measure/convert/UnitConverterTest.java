/*
 * Checks UnitConverter both ways: 180 cm gives 5 ft 11 in, 5 ft 10 in gives 178 cm, and 80 kg and
 * 176 lb map onto each other.
 */
package app.ui.measure.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitConverterTest {

    @Test
    public void heightAndWeightConvertBothWays() {
        assertArrayEquals(new int[]{5, 11}, UnitConverter.cmToFeetInches(180));
        assertEquals(178, UnitConverter.feetInchesToCm(new int[]{5, 10}));
        assertEquals(176, UnitConverter.kgToPounds(80));
        assertEquals(80, UnitConverter.poundsToKg(176));
    }
}
