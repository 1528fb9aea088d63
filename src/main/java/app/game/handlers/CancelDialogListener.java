/*
 * When the dialog is cancelled, detaches the activity's art drawable from the shared download
 * manager, then saves progress and leaves through the activity reached via the host.
 */
package app.game.handlers;

import android.content.DialogInterface;

import app.download.DownloadManager;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final UiThreadResultHandler host;

    public CancelDialogListener(UiThreadResultHandler host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DownloadManager.getInstance().unregister(host.activity.artDrawable);
        host.activity.saveAndExit();
    }
}
