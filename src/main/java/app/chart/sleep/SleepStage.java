/*
 * Four sleep stages, each carrying a fixed integer code from 1 (AWAKE) to 4 (REM).
 */
package app.chart.sleep;

public enum SleepStage {
    AWAKE(1),
    LIGHT(2),
    DEEP(3),
    REM(4);

    public final int code;

    SleepStage(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
