// Stand-in for Play Billing's PurchasesUpdatedListener: the name app.ui.bindings.CallbackHandler implements.
package payments;

/** iap.PurchasesListener under another name, so BillingManager's listener is either. */
public interface PurchasesListener extends iap.PurchasesListener {
}
