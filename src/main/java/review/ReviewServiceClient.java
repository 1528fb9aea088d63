/*
 * Review client that records the package name and creates a Connection only when the
 * com.android.vending package can be found, so callers must handle a null connection. The
 * connection runs each request on a new thread.
 */
package review;

import android.content.Context;
import android.content.pm.PackageManager;

import logging.PlayLogger;
import playservice.RemoteRequest;
import tasks.TaskSource;

/** The review service client: a connection exists only where the Play Store is installed. */
public final class ReviewServiceClient {
    public static final PlayLogger LOGGER = new PlayLogger("PlayCore");
    public final String packageName;
    public final Connection connection;

    public ReviewServiceClient(Context context) {
        packageName = context.getPackageName();
        connection = isPlayStoreInstalled(context) ? new Connection() : null;
    }

    static boolean isPlayStoreInstalled(Context context) {
        try {
            // Flag 0 asks for basic package info; only whether the lookup succeeds matters here.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package throws NameNotFoundException, which maps to false instead of
            // propagating.
            return false;
        }
    }

    public static final class Connection {
        public void execute(RemoteRequest request, TaskSource source) {
            // Each request gets a fresh thread, so execute returns at once and completion arrives
            // through the request's task.
            new Thread(request).start();
        }
    }
}
