// Stand-in for Google Mobile Ads' QueryInfo (signals for a query-based ad request): only its type is used.
package com.google.android.gms.ads.query;

public final class QueryInfo {
}
