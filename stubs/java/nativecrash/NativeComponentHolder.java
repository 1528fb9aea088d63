// Stand-in for Firebase Crashlytics' CrashlyticsNativeComponentDeferredProxy: holds the component
// once it is there.
package nativecrash;

import java.util.concurrent.atomic.AtomicReference;

public final class NativeComponentHolder {
    public final AtomicReference<NativeComponent> component = new AtomicReference<>();
}
