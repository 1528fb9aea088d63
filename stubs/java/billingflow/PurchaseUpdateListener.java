// Stand-in for Play Billing's PurchasesUpdatedListener: the form input.CallbackAdapter implements.
package billingflow;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchasesUpdated(BillingResponse billingResult, List purchases);
}
