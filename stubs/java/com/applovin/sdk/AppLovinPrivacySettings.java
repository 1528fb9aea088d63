// Stand-in for AppLovin's AppLovinPrivacySettings: remembers the consent flag it is given.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        // Kept only in this static field and the context is unused, whereas AppLovin stores the
        // flag through it.
        AppLovinPrivacySettings.hasUserConsent = hasUserConsent;
    }
}
