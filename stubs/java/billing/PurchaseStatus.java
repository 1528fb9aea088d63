// Stand-in for the app's billing outcome passed to BillingManager.purchaseCallback: purchased, canceled or failed.
package billing;

public enum PurchaseStatus {
    PRODUCT_PURCHASED_OK,
    PRODUCT_PURCHASED_CANCELLED,
    PRODUCT_PURCHASED_FAILED
}
