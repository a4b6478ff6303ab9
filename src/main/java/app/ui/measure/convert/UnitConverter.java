package app.ui.measure.convert;

/**
 * Utility class for unit conversions
 */
public class UnitConverter {

    /**
     * Converts kilograms to pounds
     * @param kilograms to convert
     * @return rounded number of pounds
     */
    public static int kgToPounds(int kilograms) {
        return Math.round(kilograms * 2.2046225f);
    }

    /**
     * Converts pounds to kilograms
     * @param pounds to convert
     * @return rounded number of kilograms
     */
    public static int poundsToKg(int pounds) {
        return Math.round(pounds * 0.45359240f);
    }

    /**
     * Converts cm to inches
     * @param cm to convert
     * @return rounded number of inches
     */
    public static int cmToInches(int cm) {
        return Math.round(cm / 2.54f);
    }

    /**
     * Converts feets and inches to cm
     * @param feetInches as a pair
     * @return total cm
     */
    public static int feetInchesToCm(int[] feetInches) {
        // Expects at least two elements; a shorter array throws ArrayIndexOutOfBoundsException.
        int feet = feetInches[0];
        int inches = feetInches[1];
        // The value is turned into total inches first: 5 ft 10 in is 70 in, which is 177.8 cm and
        // rounds to 178.
        feet = (feet * 12) + inches;
        return Math.round(feet * 2.54f);
    }

    /**
     * Converts feets and inches to cm, and returns a pair.
     * @param feetInches as a pair
     * @return cm as a pair
     */
    public static int[] feetInchesToCmPair(int[] feetInches) {
        int feet = feetInches[0];
        int inches = feetInches[1];

        // The arithmetic is the same as in feetInchesToCm. The second slot of the result is always
        // 0.
        feet = (feet * 12) + inches;
        return new int[]{Math.round(feet * 2.54f), 0};
    }

    /**
     * Converts cm to feets and inches
     * @param cm to convert
     * @return array containing feets and inches.
     */
    public static int[] cmToFeetInches(int cm) {
        // Inches are rounded before the split: 180 cm is 70.87 in, rounded to 71, returned as {5,
        // 11}.
        int inches = cmToInches(cm);
        int feet = inches / 12;
        inches = inches % 12;

        return new int[]{feet, inches};
    }
}
