// Stand-in for Play Billing's connection to the Play Store billing service: no billing service is rebuilt, so a bound one is not spoken to and the setup reports BILLING_UNAVAILABLE.
package billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.internal.play_billing.zzb;

import purchases.BillingCallback;

public final class BillingServiceConnection implements ServiceConnection {
    public final BillingServiceClient client;
    public final BillingCallback callback;

    public BillingServiceConnection(BillingServiceClient client, BillingCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Every bind ends unavailable and disconnected; Play Billing would first ask the bound
        // service whether billing is supported.
        client.connectionState = 0;
        zzb.zzn("BillingClient", "Billing service unavailable on device.");
        callback.onSetupFinished(BillingResults.BILLING_UNAVAILABLE);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        zzb.zzo("BillingClient", "Billing service disconnected.");
        client.connectionState = 0;
    }
}
