package com.applovin.exoplayer2.a;

import ads.AdCompletionListener;
import ads.AdManager;

import java.util.Date;

import prefs.PreferenceStore;

/**
 * Merged callback. Kind 10 wraps the caller's listener for AdManager's fallback rewarded ad: the
 * listener hears the result first, then lastAdTime is stamped (and kept in preferences) and the
 * running source cleared.
 */
public final class c_2 implements AdCompletionListener {
    public final int a;
    public final Object c;
    public final Object d;

    public c_2(final int kind, final Object first, final Object second) {
        this.a = kind;
        this.c = first;
        this.d = second;
    }

    @Override
    public final void onAdFinished(boolean rewarded) {
        AdManager manager = (AdManager) c;
        AdCompletionListener callback = (AdCompletionListener) d;
        callback.onAdFinished(rewarded);

        manager.lastAdTime = new Date().getTime();
        PreferenceStore.getPreferences().edit().putLong("lastAdTime", manager.lastAdTime).apply();
        manager.currentSource = null;
    }
}
