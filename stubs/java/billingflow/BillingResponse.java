// Stand-in for Play Billing's BillingResult: the response code and debug message of a billing call.
package billingflow;

/**
 * One billing result under three names: billingflow.BillingResponse, payments.BillingOutcome and
 * billingclient.BillingResult each extend the one before, so a result the client makes reaches
 * every listener that names one of them.
 */
public class BillingResponse {
    /** Play Billing's response codes: 0 OK, 1 user canceled, 3 billing unavailable, ... */
    public final int responseCode;
    public final String debugMessage;

    public BillingResponse(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
