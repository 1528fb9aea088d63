/*
 * Builds AdMob ad request builders that carry the configured request agent and an AdMob
 * network-extras bundle holding one fixed query_info_type entry; the builder is returned unbuilt
 * so callers can add more before building.
 */
package app.ads;

import adconfig.AdConfig;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public final class AdRequestFactory {

    public AdConfig config;

    public AdRequestFactory(AdConfig config) {
        this.config = config;
    }

    public final AdRequest.Builder newRequest() {
        AdRequest.Builder builder = new AdRequest.Builder().setRequestAgent(config.agent);
        Bundle bundle = new Bundle();
        bundle.putString("query_info_type", "requester_type_5");
        return builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
    }
}
