/*
 * Receives the type 3 payload from parseConfig, one setter per field; the setters keep no value,
 * so nothing can be read back.
 */
package app.device.protocol;

public final class ConfigRecord {

    public final void setReservedG(int value) {
    }

    public final void setReservedD(int value) {
    }

    public final void setReservedA(int value) {
    }

    public final void setReservedB(int value) {
    }

    public final void setReservedC(int value) {
    }

    public final void setReservedE(int value) {
    }

    public final void setReservedF(int value) {
    }
}
