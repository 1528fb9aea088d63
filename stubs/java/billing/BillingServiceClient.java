// Stand-in for Play Billing's BillingClient: it never connects here, so queries return nothing and every purchase flow fails without granting.
package billing;

import android.app.Activity;
import android.content.Context;

import billingclient.BillingResult;

import com.android.billingclient.api.ProductDetails;
import com.applovin.exoplayer2.a.v_2;

import iap.PurchasesListener;

import java.util.ArrayList;
import java.util.List;

public final class BillingServiceClient {
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int connectionState;
    public final Context context;
    public final PurchasesListener listener;
    public final PurchaseBroadcastManager broadcastManager;
    public BillingServiceConnection serviceConnection;
    public final String libraryVersion = "stand-in";

    public BillingServiceClient(boolean enablePendingPurchases, Context context, PurchasesListener listener) {
        this.context = context;
        this.listener = listener;
        this.broadcastManager = new PurchaseBroadcastManager(context, listener);
    }

    public boolean isReady() {
        return connectionState == 2;
    }

    /** Answers the product details query with no products. */
    public void queryProductDetails(List<String> productIds, v_2 listener) {
        // Always answers disconnected with no products, even when ready; Play Billing queries the
        // store once connected.
        listener.a(BillingResults.SERVICE_DISCONNECTED, new ArrayList());
    }

    /**
     * The purchase screen is not rebuilt: the flow fails and the purchases listener hears of it,
     * as the real client does when it is not connected.
     */
    public BillingResult launchBillingFlow(Activity activity, ProductDetails productDetails) {
        // Fails even when ready; the real client opens the purchase screen then.
        BillingResult result = BillingResults.SERVICE_DISCONNECTED;
        listener.onPurchasesUpdated(result, null);
        return result;
    }
}
