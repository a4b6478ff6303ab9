/*
 * Forwards its maxSteps argument to setLimit during construction.
 */
package command.datetime;

public final class Gate {
    public Gate(int initialPosition, int limit, int maxSteps) {
        setLimit(maxSteps);
    }

    public final void setLimit(int limit) {
    }
}
