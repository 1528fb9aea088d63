// Stand-in for Google Mobile Ads' AdapterStatus: ready at once.
package com.google.android.gms.ads.initialization;

public final class AdapterStatus {
    public String getDescription() {
        return "Ready (stand-in)";
    }

    public int getLatency() {
        return 0;
    }
}
