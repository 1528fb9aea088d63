// Stand-in for Google Mobile Ads' ResponseInfo: every stand-in ad is served by the AdMob adapter itself.
package com.google.android.gms.ads;

public final class ResponseInfo {
    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }
}
