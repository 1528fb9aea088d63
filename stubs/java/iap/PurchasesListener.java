// Stand-in for Play Billing's PurchasesUpdatedListener: the listener a billing client reports purchases to.
package iap;

import java.util.List;

import payments.BillingOutcome;

public interface PurchasesListener {
    void onPurchasesUpdated(BillingOutcome billingResult, List purchases);
}
