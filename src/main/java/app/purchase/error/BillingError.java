package app.purchase.error;

/**
 * A billing response code with the store's message, carried by BillingException.
 */
public class BillingError {

    public final int responseCode;
    public final String debugMessage;

    public BillingError(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
