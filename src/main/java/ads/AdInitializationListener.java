/*
 * Handles the end of Google Mobile Ads initialization for one AdMob provider. It logs each
 * mediation adapter's name, description and latency through the provider. When the AppLovin
 * mediation adapter is in the status map, it sets AppLovin user consent to true. After the loop it
 * starts interstitial and rewarded loads on the provider.
 */
package ads;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.cynetro.ink.InkAplication;

import java.util.Map;

public final class AdInitializationListener implements OnInitializationCompleteListener {
    public final AdMobProvider adapter;

    public AdInitializationListener(AdMobProvider adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        for (Map.Entry<String, AdapterStatus> entry : initializationStatus.getAdapterStatusMap().entrySet()) {
            StringBuilder builder = new StringBuilder("Adapter Name: ");
            builder.append(entry.getKey());
            builder.append(", Description: ");
            builder.append(entry.getValue().getDescription());
            builder.append(", Latency: ");
            builder.append(entry.getValue().getLatency());
            adapter.logDebug(builder.toString());
            if (entry.getKey().equals("com.google.ads.mediation.applovin.AppLovinMediationAdapter")) {
                AppLovinPrivacySettings.setHasUserConsent(true, InkAplication.appContext);
            }
        }
        // The loads are requested here, not when the provider is created, so they start only after
        // the SDK reports that initialization finished.
        adapter.loadInterstitial();
        adapter.loadRewarded();
    }
}
