/*
 * Holds the values parseSensorReading reads from an info type 1 payload: first from bytes 0–1,
 * third from byte 2, second from byte 5 and fourth from byte 7. Only these four are stored; the
 * three reserved setters keep nothing.
 */
package app.device.protocol;

public final class SensorReading {
    public int first;

    public int second;

    public int third;

    public int fourth;

    public final int getFirst() {
        return this.first;
    }

    public final int getSecond() {
        return this.second;
    }

    public final int getThird() {
        return this.third;
    }

    public final int getFourth() {
        return this.fourth;
    }

    public final void setReserved1(int value) {
    }

    public final void setFirst(int value) {
        this.first = value;
    }

    public final void setSecond(int value) {
        this.second = value;
    }

    public final void setThird(int value) {
        this.third = value;
    }

    public final void setReserved2(int value) {
    }

    public final void setReserved3(int value) {
    }

    public final void setFourth(int value) {
        this.fourth = value;
    }
}
