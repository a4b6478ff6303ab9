/*
 * Alarm modes, each with a numeric code, stepped through cyclically: next moves to the following
 * constant, and BellVibration wraps back to NoAlarm.
 */
package app.dial;

public enum AlarmType {
    NoAlarm(0x00),
    Bell(0x01),
    Vibration(0x02),
    BellVibration(0x03) {
        @Override
        public AlarmType next() {
            return values()[0];
        }
    };

    public final int code;

    AlarmType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public AlarmType next() {
        return values()[ordinal() + 1];
    }

    public static final AlarmModeFactory FACTORY = new AlarmModeFactory();

    public static final class AlarmModeFactory {

        public AlarmModeFactory() {
        }

        /**
         * An ordinal outside 0 to 3 throws ArrayIndexOutOfBoundsException.
         */
        public final AlarmType fromOrdinal(int ordinal) {
            return values()[ordinal];
        }

    }
}
