// Stand-in for the app's Play Billing manager: keeps the product list and the premium state that the purchases callback stores; Play Billing is not rebuilt, so nothing here grants a purchase.
package billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import app.ui.bindings.CallbackHandler;

import com.cynetro.repaint.R;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import functions.ResultCallback;

import iap.PurchasesListener;

import java.util.ArrayList;
import java.util.List;

import prefs.PreferenceStore;

/**
 * The one BillingManager. InkAplication builds it and runs the billing setup; app.billing.BillingManager
 * is a thin alias.
 */
public class BillingManager {
    public static final Companion Companion = new Companion();
    public static BillingManager instance;

    public final String tag = "BillingManager";
    public final Application application;
    public final List<String> inappIds;
    public final List<String> subsIds;
    /** Play Billing's purchases listener: CallbackHandler.onPurchasesUpdated stores the outcome. */
    public final PurchasesListener purchaseListener = new CallbackHandler(this, 9);
    public BillingServiceClient billingClient;
    public boolean productsLoaded;
    public final ArrayList productDetailsList = new ArrayList();
    /** Told the outcome of the purchase in flight, then cleared. */
    public ResultCallback purchaseCallback;

    public BillingManager(Application application, List<String> inappIds, List<String> subsIds) {
        this.application = application;
        this.inappIds = inappIds;
        this.subsIds = subsIds;
    }

    /** "User Has Premium Access" is stored by the purchases callback and by nothing else. */
    public static boolean isPremium() {
        return PreferenceStore.getPreferences().getBoolean("User Has Premium Access", false);
    }

    /** Read on "storeClosed": true drops the header's store card, so it is the premium state. */
    public static boolean isStoreAvailable() {
        return isPremium();
    }

    public boolean hasSubscription() {
        return isPremium();
    }

    /**
     * Play Billing would acknowledge the purchase here; none comes from a store on this machine.
     * True when it grants premium: the premium product, purchased (not pending).
     */
    public boolean handlePurchase(Purchase purchase) {
        Log.i(tag, "handlePurchase: " + purchase);
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && purchase.getProducts().contains(application.getString(R.string.iap_product_id_premium));
    }

    /** Starts the purchase of productId; callback hears the outcome through purchaseListener. */
    public void purchase(Activity activity, String productId, ResultCallback callback) {
        purchaseCallback = callback;
        ProductDetails details = null;
        for (Object product : productDetailsList) {
            if (((ProductDetails) product).getProductId().equals(productId)) {
                details = (ProductDetails) product;
            }
        }
        billingClient.launchBillingFlow(activity, details);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
