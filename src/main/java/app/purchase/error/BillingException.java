/*
 * Checked exception carrying a BillingError. Every constructor leads to the last one, which uses
 * the error's debug message as the exception message and keeps the error for getResult.
 */
package app.purchase.error;

public class BillingException extends Exception {

    public BillingError result;

    public BillingException(int responseCode, String debugMessage) {
        this(new BillingError(responseCode, debugMessage));
    }

    public BillingException(int responseCode, String debugMessage, Exception cause) {
        this(new BillingError(responseCode, debugMessage), cause);
    }

    public BillingException(BillingError result) {
        this(result, null);
    }

    public BillingException(BillingError result, Exception cause) {
        super(result.getDebugMessage(), cause);
        this.result = result;
    }

    public BillingError getResult() {
        return result;
    }
}
