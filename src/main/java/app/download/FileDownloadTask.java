/*
 * Downloads one RequestSpec to its local path plus ".tmp"; on HTTP 200 it deletes the old file and
 * renames the temporary one into place, so a failed transfer leaves the stored file untouched. For
 * a ThumbPack, the renamed zip is then unpacked into filesDir and a ".ok" marker is created. Each
 * of the day's level specs that startDownload registered is then set to 3 and announced. On
 * success the spec ends as 3 and is announced; any other code, a failed rename, a pack that
 * unpacks nothing or an IOException sets it to 4 and announces that.
 */
package app.download;

import android.util.Log;

import app.catalog.GameCatalog;
import app.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public final class FileDownloadTask extends PrioritizedCallable {
    public final RequestSpec download;
    public final DownloadManager manager;

    public FileDownloadTask(DownloadManager downloadManager, int priority, RequestSpec requestSpec) {
        super(priority);
        this.manager = downloadManager;
        this.download = requestSpec;
    }

    @Override
    public final Object call() throws Exception {
        try {
            RequestSpec requestSpec = this.download;
            File tmpFile = new File(DownloadManager.buildLocalPath(requestSpec.key, requestSpec.target) + ".tmp");
            // The target is a file, not a directory, so no Content-Disposition name applies, and
            // the returned headers are not needed.
            int responseCode = DownloadManager.downloadToFile(this.download.url, tmpFile, new HashMap());
            File targetFile = new File(DownloadManager.buildLocalPath(requestSpec.key, requestSpec.target));
            // Only a 200 replaces the stored file. A failed rename after 200 reaches the
            // IOException below and status 4.
            if (responseCode == 200 && targetFile.exists()) {
                targetFile.delete();
            }
            // This block is entered for every non-200 code, 304 included, which ends as failure,
            // and for a 200 whose rename succeeded.
            if (responseCode != 200 || tmpFile.renameTo(targetFile)) {
                if (responseCode == 200) {
                    this.download.status = 3;
                    if (this.download.target == AssetType.ThumbPack) {
                        if (FileUtils.unzip(targetFile, GameCatalog.getInstance().filesDir) > 0) {
                            // marks the pack as unpacked
                            new File(targetFile + ".ok").createNewFile();
                            // The key already passed Integer.parseInt in startDownload before this
                            // pack was submitted, so the same parse holds here.
                            List<String> levelsForDay = GameCatalog.getInstance().levelsForDay(Integer
                                    .parseInt(this.download.key));
                            for (int i = 0; i < levelsForDay.size(); i++) {
                                // The type is derived the same way startDownload derived it when
                                // registering the level specs, so the lookup finds them.
                                RequestSpec levelSpec = this.manager
                                        .findDownload(levelsForDay.get(i), DownloadManager
                                                .typeFromCategory(GameCatalog.categoryOf(levelsForDay.get(i))));
                                if (levelSpec != null) {
                                    levelSpec.status = 3;
                                    this.manager.notifyListeners(levelSpec);
                                } else {
                                    Log.e("Ink", "file in pack was not added to download list");
                                }
                            }
                        }
                        // The zip is removed whether or not it unzipped. Without the .ok marker, a
                        // later request fetches it again, and this one ends as failed.
                        targetFile.delete();
                        if (!new File(targetFile + ".ok").exists()) {
                            throw new IOException("Pack unpacked nothing: " + targetFile);
                        }
                    }
                    this.download.status = 3;
                    this.manager.notifyListeners(this.download);
                } else {
                    this.download.status = 4;
                    this.manager.notifyListeners(this.download);
                }
                return this.download;
            }
            throw new IOException();
        } catch (IOException e) {
            e.printStackTrace();
            this.download.status = 4;
            this.manager.notifyListeners(this.download);
            return this.download;
        }
    }
}
