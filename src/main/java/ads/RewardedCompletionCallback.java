/*
 * Both references are held as Object and cast each time an ad finishes, so a target that is not an
 * AdManager, or a listener of another type, fails with ClassCastException only at that moment.
 */
package ads;

import java.util.Date;

import prefs.PreferenceStore;

/**
 * Merged callback. Kind 10 wraps the caller's listener for AdManager's fallback rewarded ad: the
 * listener hears the result first, then lastAdTime is stamped (and kept in preferences) and the
 * running source cleared.
 */
public final class RewardedCompletionCallback implements AdCompletionListener {
    public final int kind;
    public final Object target;
    public final Object listener;

    public RewardedCompletionCallback(final int kind, final Object target, final Object listener) {
        this.kind = kind;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public final void onAdFinished(boolean rewarded) {
        AdManager manager = (AdManager) target;
        AdCompletionListener callback = (AdCompletionListener) listener;
        callback.onAdFinished(rewarded);

        // The stamp is taken after the listener returns, so the listener still sees the previous
        // lastAdTime; the value is epoch milliseconds.
        manager.lastAdTime = new Date().getTime();
        PreferenceStore.getPreferences().edit().putLong("lastAdTime", manager.lastAdTime).apply();
        manager.currentSource = null;
    }
}
