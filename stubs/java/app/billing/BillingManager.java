// Stand-in for the app's Play Billing manager under the name SceneViewModel uses: a thin alias of billing.BillingManager.
package app.billing;

public final class BillingManager {
    private BillingManager() {
    }

    public static boolean isStoreAvailable() {
        return billing.BillingManager.isStoreAvailable();
    }
}
