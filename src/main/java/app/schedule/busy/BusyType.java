/*
 * Lists the busy categories with fixed numbers and keeps one shared color and Paint per category
 * in static fields. setPaintAndColor fills a category's pair. colorFor, paintFor and paintOf read
 * it back, with fallbacks for a null argument. fromIndex turns a stored number back into a
 * category. The statics are shared by all callers, so each sees the last values set.
 */
package app.schedule.busy;

import android.graphics.Paint;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum BusyType {
    Any(0),
    Study(1),
    Exercise(2),
    Work(3),
    Important(4);

    /**
     * Stable number per category; fromIndex maps it back, so fromIndex(t.value) returns t for each
     * constant.
     */
    public final int value;
    /**
     * Colors are ints that read 0 until set, and colorFor returns that 0 rather than the black
     * fallback.
     */
    public static int anyColor;
    public static int studyColor;
    public static int workColor;
    public static int exerciseColor;
    public static int importantColor;
    /**
     * Paints are null until set; paintFor then builds a fresh black Paint on each call.
     */
    public static Paint anyPaint;
    public static Paint studyPaint;
    public static Paint workPaint;
    public static Paint exercisePaint;
    public static Paint importantPaint;
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);

    public final int getValue() {
        return this.value;
    }

    /**
     * Shortcut to the companion's paintFor.
     */
    public static final Paint paintOf(BusyType busyType) {
        return BusyType.companion.paintFor(busyType);
    }

    private BusyType(int value) {
        this.value = value;
    }

    public static final int getAnyColor() {
        return anyColor;
    }

    public static final int getStudyColor() {
        return studyColor;
    }

    public static final int getWorkColor() {
        return workColor;
    }

    public static final int getExerciseColor() {
        return exerciseColor;
    }

    public static final int getImportantColor() {
        return importantColor;
    }

    public static final Paint getAnyPaint() {
        return anyPaint;
    }

    public static final Paint getStudyPaint() {
        return studyPaint;
    }

    public static final Paint getWorkPaint() {
        return workPaint;
    }

    public static final Paint getExercisePaint() {
        return exercisePaint;
    }

    public static final Paint getImportantPaint() {
        return importantPaint;
    }

    /**
     * Setters write the shared value directly; setPaintAndColor sets a color together with its
     * Paint.
     */
    public static final void setAnyColor(int  anyColor) {
        BusyType.anyColor = anyColor;
    }

    public static final void setStudyColor(int  studyColor) {
        BusyType.studyColor = studyColor;
    }

    public static final void setWorkColor(int  workColor) {
        BusyType.workColor = workColor;
    }

    public static final void setExerciseColor(int  exerciseColor) {
        BusyType.exerciseColor = exerciseColor;
    }

    public static final void setImportantColor(int  importantColor) {
        BusyType.importantColor = importantColor;
    }

    public static final void setAnyPaint(Paint anyPaint) {
        BusyType.anyPaint = anyPaint;
    }

    public static final void setStudyPaint(Paint studyPaint) {
        BusyType.studyPaint = studyPaint;
    }

    public static final void setWorkPaint(Paint workPaint) {
        BusyType.workPaint = workPaint;
    }

    public static final void setExercisePaint(Paint exercisePaint) {
        BusyType.exercisePaint = exercisePaint;
    }

    public static final void setImportantPaint(Paint importantPaint) {
        BusyType.importantPaint = importantPaint;
    }

    /**
     * Holds the lookup and update helpers reached through the static companion field.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is unused; this only runs the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * For a non-null type the boxed Integer comes from an int and is never null, so the black
         * fallback is reached only for a null argument.
         */
        public final int colorFor(BusyType busyType) {
            Integer color;
            if(busyType != null) {
                switch(busyType) {
                    case Important:
                        color = BusyType.getImportantColor();
                        break;
                    case Work:
                        color = BusyType.getWorkColor();
                        break;
                    case Exercise:
                        color = BusyType.getExerciseColor();
                        break;
                    case Study:
                        color = BusyType.getStudyColor();
                        break;
                    case Any:
                        color = BusyType.getAnyColor();
                        break;
                    // Unreachable while each constant has its own case.
                    default:
                        color = null;
                }
            } else {
                color = null;
            }

            int result;
            if(color != null) {
                result = color;
            } else {
                // Opaque black
                result = -16777216;
            }

            return result;
        }

        /**
         * A stored Paint is returned as the same shared object, so changing it alters drawing for
         * every user of that type.
         */
        public final Paint paintFor(BusyType busyType) {

            Paint paint;
            if(busyType != null) {
                switch(busyType) {
                    case Important:
                        paint = BusyType.getImportantPaint();
                        break;
                    case Work:
                        paint = BusyType.getWorkPaint();
                        break;
                    case Exercise:
                        paint = BusyType.getExercisePaint();
                        break;
                    case Study:
                        paint = BusyType.getStudyPaint();
                        break;
                    case Any:
                        paint = BusyType.getAnyPaint();
                        break;
                    default:
                        paint = null;
                }
            } else {
                paint = null;
            }

            Paint result;
            if(paint != null) {
                result = paint;
            } else {

                // Built anew for each such call and not stored back.
                result = new Paint();
                result.setColor(-16777216);
            }

            return result;
        }

        public final void setPaintAndColor(Paint paint, int color, BusyType busyType) {
            // A null type is ignored and nothing is stored.
            if(busyType != null) {
                switch(busyType) {
                    case Important:
                        setImportantPaint(paint);
                        setImportantColor(color);
                        break;
                    case Work:
                        setWorkPaint(paint);
                        setWorkColor(color);
                        break;
                    case Exercise:
                        setExercisePaint(paint);
                        setExerciseColor(color);
                        break;
                    case Study:
                        setStudyPaint(paint);
                        setStudyColor(color);
                        break;
                    case Any:
                        setAnyPaint(paint);
                        setAnyColor(color);
                }
            }

        }

        /**
         * Any number other than 1 to 4, including 0, negatives and 5, falls to Any. Example: 3
         * gives Work, 7 gives Any.
         */
        public final BusyType fromIndex(int index) {
            BusyType result;
            switch(index) {
                case 4:
                    result = BusyType.Important;
                    break;
                case 3:
                    result = BusyType.Work;
                    break;
                case 2:
                    result = BusyType.Exercise;
                    break;
                case 1:
                    result = BusyType.Study;
                    break;
                default:
                    result = BusyType.Any;
            }

            return result;
        }
    }
}
