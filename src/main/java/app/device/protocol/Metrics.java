/*
 * Holds the integers parseMetrics reads from an info type 0xA0 payload; first, second, third and
 * fourth are stored and read back, while setReserved keeps nothing. Field order differs from
 * payload order: fourth comes from offset 0, first from offset 16.
 */
package app.device.protocol;

public final class Metrics {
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

    public final void setFirst(int value) {
        this.first = value;
    }


    public final void setReserved(int value) {
    }

    public final void setSecond(int value) {
        this.second = value;
    }


    public final void setThird(int value) {
        this.third = value;
    }


    public final void setFourth(int value) {
        this.fourth = value;
    }
}
