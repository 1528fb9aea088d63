// Stand-in for Play Billing's BillingResult: the name the purchases callback takes it under.
package payments;

import billingflow.BillingResponse;

public class BillingOutcome extends BillingResponse {
    public BillingOutcome(int responseCode, String debugMessage) {
        super(responseCode, debugMessage);
    }
}
