/*
 * Callback for a consent form that failed to load; it receives the non-null error.
 */
package app.consent;

import androidx.annotation.RecentlyNonNull;

public interface ConsentFormLoadListener {
    public void onConsentFormLoadFailure(@RecentlyNonNull ConsentFormError error);
}
