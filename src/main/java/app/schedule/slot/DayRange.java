/*
 * Holds a span of a day as fractions of 1.0 and tests whether a time falls inside it or before its
 * middle.
 */
package app.schedule.slot;

public final class DayRange {

    public double start;
    public double end;
    public double length;
    public final boolean containsTime(double time, double slotSize) {
        double _time = time;
        // For a range that does not cross midnight, a time of 1.0 or more is moved back a day;
        // bounds are strict and length must reach slotSize.
        if(this.end < 1.0 && this.start < 1.0) {
            _time = time;
            if(time >= 1.0) {
                _time = time - 1.0;
            }
        }

        if(_time > this.start && _time < this.end) {
            if(this.length >= slotSize) {
                return true;
            }
        }

        return false;
    }

    public final boolean isBeforeMidpoint(double time) {
        double _time = time;
        if(this.end < 1.0 && this.start < 1.0) {
            _time = time;
            if(time >= 1.0) {
                _time = time - 1.0;
            }
        }

        if(_time < this.end - this.length / (double)2) {
            return true;
        }

        return false;
    }

    public final double getEnd() {
        return this.end;
    }
    public final double getStart() {
        return this.start;
    }
    /**
     * Ends are reduced modulo 1; if start then exceeds end, end gains 1 so the range crosses
     * midnight. Example: 0.9 to 0.1 becomes 0.9 to 1.1, length 0.2.
     */
    public DayRange(double start, double end) {
        this.start = start % 1.0;
        this.end = end % 1.0;
        if(this.start > this.end) {
            this.end += 1.0;
        }

        this.length = (this.end - this.start) % 1.0;
    }


}
