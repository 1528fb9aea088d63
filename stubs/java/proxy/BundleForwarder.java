// Stand-in for Firebase Crashlytics' analytics event forwarder: the receiver it hands events to.
package proxy;

import events.BundleListener;

public final class BundleForwarder {
    public BundleListener listener;

    public BundleForwarder(BundleListener listener) {
        this.listener = listener;
    }
}
