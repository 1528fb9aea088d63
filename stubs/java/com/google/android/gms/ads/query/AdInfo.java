// Stand-in for Google Mobile Ads' AdInfo: a query and the ad string it answers.
package com.google.android.gms.ads.query;

public final class AdInfo {
    public final QueryInfo queryInfo;
    public final String adString;

    public AdInfo(QueryInfo queryInfo, String adString) {
        this.queryInfo = queryInfo;
        this.adString = adString;
    }
}
