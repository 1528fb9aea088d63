/*
 * Casts target to AdManager whatever kind is. On success it stamps the current time into
 * lastAdTime and writes that value to preferences. In every case it then sets currentSource to
 * null.
 */
package callbacks;

import ads.AdCompletionListener;
import ads.AdManager;

import java.util.Date;

import prefs.PreferenceStore;

/**
 * Merged completion callback. Kind 11 is AdManager's rotation interstitial: a shown ad stamps
 * lastAdTime (kept in preferences, so the cooldown carries over launches) and the running source
 * is cleared either way.
 */
public final class CompletionCallback implements AdCompletionListener {
    public final Object target;
    public final int kind;

    public CompletionCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAdFinished(boolean success) {
        AdManager manager = (AdManager) target;
        if (success) {
            manager.lastAdTime = new Date().getTime();
            // apply writes in the background, but the field was set just before, so the manager
            // sees the new time at once.
            PreferenceStore.getPreferences().edit().putLong("lastAdTime", manager.lastAdTime).apply();
        }
        manager.currentSource = null;
    }
}
