/*
 * Feeds purchase results into the billing manager's purchases listener and checks which results
 * grant premium and which status reaches purchaseCallback. update reinstalls told::add before each
 * call, so told collects every status across the calls of a test, in order. Premium state is read
 * through the static BillingManager.isPremium.
 */
package app.ui.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import billing.BillingManager;
import billing.PurchaseStatus;

import billingclient.BillingResult;

import com.android.billingclient.api.Purchase;
import com.cynetro.ink.InkAplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9: the purchase-result rules of CallbackHandler.onPurchasesUpdated (the billing purchases listener). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseResultTest {
    /**
     * Response code 0 is the Play Billing success code.
     */
    private static final BillingResult OK = new BillingResult(0, "");
    private final List<Object> told = new ArrayList<>();

    /** A purchase result reaching the app's purchases listener, with the store listening for the outcome. */
    private void update(BillingResult result, List<Purchase> purchases) {
        BillingManager manager = InkAplication.billingManager;
        manager.purchaseCallback = told::add;
        manager.purchaseListener.onPurchasesUpdated(result, purchases);
    }

    private static Purchase purchase(String product, int state) {
        return new Purchase(List.of(product), state);
    }

    @Test
    public void onlyPurchasedPremiumGrants() {
        update(OK, List.of(purchase("premium", Purchase.PurchaseState.PENDING)));
        update(OK, List.of(purchase("other", Purchase.PurchaseState.PURCHASED)));
        // A pending premium purchase and a purchased other product both leave premium off and
        // report nothing.
        assertFalse(BillingManager.isPremium());
        assertTrue(told.isEmpty());

        // Premium is granted even when it follows another product in the list, and exactly one OK
        // status is reported.
        update(OK, List.of(purchase("other", Purchase.PurchaseState.PURCHASED), purchase("premium", Purchase.PurchaseState.PURCHASED)));
        assertTrue(BillingManager.isPremium());
        assertEquals(List.of(PurchaseStatus.PRODUCT_PURCHASED_OK), told);
    }

    @Test
    public void cancelAndErrorsDoNotGrant() {
        // Code 1 (user cancelled) maps to CANCELLED, and code 6 (error) maps to FAILED.
        update(new BillingResult(1, "canceled"), null);
        update(new BillingResult(6, "error"), null);
        // A success code with a null purchase list is also reported as FAILED.
        update(OK, null);
        assertFalse(BillingManager.isPremium());
        assertEquals(List.of(PurchaseStatus.PRODUCT_PURCHASED_CANCELLED, PurchaseStatus.PRODUCT_PURCHASED_FAILED,
                PurchaseStatus.PRODUCT_PURCHASED_FAILED), told);
    }
}
