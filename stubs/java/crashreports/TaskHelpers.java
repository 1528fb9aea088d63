// Stand-in for Firebase Crashlytics' task utilities: their continuation executor.
package crashreports;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskHelpers {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
