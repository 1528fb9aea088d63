// Stand-in for the Facebook SDK's FacebookSdk: its background executor.
package sdk;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class SdkContext {
    public static final SdkContext INSTANCE = new SdkContext();

    /**
     * One thread, so tasks run in order; the SDK uses a thread pool.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    public static Executor getExecutor() {
        return executor;
    }
}
