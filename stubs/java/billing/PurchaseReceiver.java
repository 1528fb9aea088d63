// Stand-in for Play Billing's purchase broadcast receiver: the Play Store is absent, so a broadcast is only logged and grants nothing.
package billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.play_billing.zzb;

import iap.PurchasesListener;

public final class PurchaseReceiver extends BroadcastReceiver {
    public final PurchaseBroadcastManager owner;
    public final PurchasesListener listener;
    /** Set by the billing setup once it has registered this receiver. */
    public boolean registered;

    public PurchaseReceiver(PurchaseBroadcastManager owner, PurchasesListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Play Billing would pass the broadcast's purchases to listener.onPurchasesUpdated; here
        // the listener never hears of them.
        zzb.zzo("BillingBroadcastManager", "Ignored purchase broadcast: " + intent.getAction());
    }
}
