// Stand-in for BillingManager's billing setup listener (Play Billing's BillingClientStateListener): on a connection it asks for the products, else it logs the result.
package purchases;

import android.util.Log;

import billing.BillingManager;

import billingclient.BillingResult;

import com.applovin.exoplayer2.a.v_2;

public final class BillingCallback {
    public final BillingManager manager;

    public BillingCallback(BillingManager manager) {
        this.manager = manager;
    }

    public void onSetupFinished(BillingResult billingResult) {
        if (billingResult.responseCode == 0) {
            // The answer is added to manager.productDetailsList (v_2).
            manager.billingClient.queryProductDetails(manager.inappIds, new v_2(manager));
            manager.productsLoaded = true;
        } else {
            Log.i(manager.tag, "onBillingSetupFinished: " + billingResult.responseCode + " " + billingResult.debugMessage);
        }
    }
}
