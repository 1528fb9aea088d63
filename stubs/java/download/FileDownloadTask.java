// Stand-in for the Facebook SDK's FileDownloadTask: nothing is fetched here, so the callback is not
// called; the skipped download is logged.
package download;

import android.util.Log;

import java.io.File;

public final class FileDownloadTask {
    public final String url;
    public final File destination;
    public final Callback onSuccess;

    public FileDownloadTask(String url, File destination, Callback onSuccess) {
        this.url = url;
        this.destination = destination;
        this.onSuccess = onSuccess;
    }

    public void execute(String... args) {
        Log.d("FileDownloadTask", "not downloaded: " + url);
    }

    public interface Callback {
        void onFileReady(File file);
    }
}
