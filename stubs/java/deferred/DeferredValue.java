// Stand-in for Firebase components' Deferred: only its when-available handler type is used.
package deferred;

public interface DeferredValue {

    interface ReadyHandler {
        void onCrashlyticsReady(AwaitResult ready);
    }
}
