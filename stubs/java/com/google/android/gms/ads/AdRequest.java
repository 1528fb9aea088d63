// Stand-in for Google Mobile Ads' AdRequest: a request with nothing to send; the builder keeps what it is given.
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.query.AdInfo;

public final class AdRequest {

    public static final class Builder {
        public String requestAgent;
        public Bundle networkExtras;
        public AdInfo adInfo;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        /**
         * The adapter class is ignored, so a second call replaces the bundle, where the SDK keeps
         * one bundle per adapter class.
         */
        public Builder addNetworkExtrasBundle(Class adapterClass, Bundle extras) {
            this.networkExtras = extras;
            return this;
        }

        public Builder setAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        /**
         * The builder's fields are dropped, unlike the SDK, whose built request carries them.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
