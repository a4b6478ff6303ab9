/*
 * Holds the two bytes parsePairValues reads from info type 5 and 6 payloads, second from byte 3
 * and first from byte 4; the four reserved setters keep nothing.
 */
package app.device.protocol;

public final class ValuePair {
    public int first;

    public int second;

    public final int getFirst() {
        return this.first;
    }

    public final int getSecond() {
        return this.second;
    }

    public final void setReserved1(int value) {
    }

    public final void setFirst(int value) {
        this.first = value;
    }

    public final void setSecond(int value) {
        this.second = value;
    }

    public final void setReserved2(int value) {
    }

    public final void setReserved3(int value) {
    }

    public final void setReserved4(int value) {
    }
}
