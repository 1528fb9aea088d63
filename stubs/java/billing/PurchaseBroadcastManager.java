// Stand-in for Play Billing's purchase broadcast manager: holds the receiver for the Play Store's purchase broadcasts and its context.
package billing;

import android.content.Context;

import iap.PurchasesListener;

public final class PurchaseBroadcastManager {
    public final Object context;
    public final Object receiver;

    public PurchaseBroadcastManager(Context context, PurchasesListener listener) {
        this.context = context;
        this.receiver = new PurchaseReceiver(this, listener);
    }
}
