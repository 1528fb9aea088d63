/*
 * Completion handler for the remote config fetch. On success it re-reads the config into the
 * manager and broadcasts RemoteParamsUpdatedNotification within the app so receivers can pick up
 * the new values. On failure it only logs, leaving the earlier values in place.
 */
package app.ink.config;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.cynetro.ink.InkAplication;

public final class RemoteFetchListener implements OnCompleteListener<Boolean> {
    public final RemoteConfigManager configManager;

    public RemoteFetchListener(RemoteConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public final void onComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            Log.d("Ink", "Remote Config params updated: " + task.getResult().booleanValue());
            // The reload happens before the broadcast so receivers that read adsConfig see the new
            // values.
            configManager.loadAdsConfig();
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(InkAplication.appContext);
            Intent intent = new Intent("RemoteParamsUpdatedNotification");
            broadcaster.sendBroadcast(intent);
            return;
        }
        Log.w("Ink", "Remote Config params: Fetch failed ");
    }
}
