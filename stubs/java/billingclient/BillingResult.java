// Stand-in for Play Billing's BillingResult: the billing client's name for it (the listeners take it as BillingOutcome or BillingResponse).
package billingclient;

import payments.BillingOutcome;

public class BillingResult extends BillingOutcome {
    public BillingResult(int responseCode, String debugMessage) {
        super(responseCode, debugMessage);
    }
}
