// Stand-in for Play Billing's fixed BillingResult values: the results the billing setup reports.
package billing;

import billingclient.BillingResult;

public final class BillingResults {
    private BillingResults() {
    }

    public static final BillingResult ALREADY_CONNECTED = new BillingResult(0, "Already connected.");
    public static final BillingResult ALREADY_CONNECTING = new BillingResult(5, "Already connecting.");
    public static final BillingResult CLIENT_CLOSED = new BillingResult(5, "Client is closed.");
    public static final BillingResult BILLING_UNAVAILABLE = new BillingResult(3, "Billing service unavailable on device.");
    public static final BillingResult SERVICE_DISCONNECTED = new BillingResult(-1, "Service not connected.");
}
