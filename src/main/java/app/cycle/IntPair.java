/*
 * Mutable holder for two ints, read through the public fields or the getters.
 */
package app.cycle;

public final class IntPair {
    public int first;
    public int second;

    public IntPair(int a, int b) {
        first = a;
        second = b;
    }

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }
}
