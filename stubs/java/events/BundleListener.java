// Stand-in for Firebase Crashlytics' analytics event receiver: takes one event's Bundle.
package events;

import android.os.Bundle;

public interface BundleListener {
    void onBundle(Bundle bundle);
}
