/*
 * Receives the colon-separated address text built by CommandDecoder.formatAddress.
 */
package app.device.protocol;

public final class Reporter {
    public final void report(String value) {
    }
}
