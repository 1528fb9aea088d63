// Stand-in for Google Mobile Ads' InitializationStatus: only the SDK itself is present, and it is ready.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public final class InitializationStatus {
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return Collections.singletonMap("com.google.android.gms.ads.MobileAds", new AdapterStatus());
    }
}
