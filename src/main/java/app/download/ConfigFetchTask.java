/*
 * Fetches the zipped config with a conditional GET and installs its data.txt into the catalog's
 * files directory, then reports the outcome to the ConfigListener. The Last-Modified value from
 * the last successful install goes back as If-Modified-Since, so a 304 counts as success and
 * touches no file. On 200 the archive is saved under filesDir, unpacked into tmpDir, and data.txt
 * is copied across before the new date is stored. The spec's status becomes 3 once a 200 or 304
 * arrives, and 4 on any other code or an IOException.
 */
package app.download;

import android.content.SharedPreferences;

import app.catalog.GameCatalog;
import prefs.PreferenceStore;
import app.ui.bindings.ConfigListener;
import app.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class ConfigFetchTask extends PrioritizedCallable {
    public final RequestSpec download;
    public final ConfigListener listener;

    public ConfigFetchTask(int priority, RequestSpec requestSpec, ConfigListener configListener) {
        super(priority);
        this.download = requestSpec;
        this.listener = configListener;
    }

    @Override
    public final Object call() throws Exception {
        try {
            // An empty value means no install has stored a date yet, so the request goes out
            // without the condition.
            String lastDate = PreferenceStore.getPreferences().getString("last_config_date","");
            HashMap headers = new HashMap();
            if (!lastDate.isEmpty()) {
                headers.put("If-Modified-Since",lastDate);
            }
            // Because a directory is passed, downloadToFile takes the file name from
            // Content-Disposition or the URL, and the same map comes back holding the response
            // headers and the saved path.
            int responseCode = DownloadManager.downloadToFile(this.download.url,
                    GameCatalog.getInstance().filesDir, headers);
            if (responseCode != 200) {
                if (responseCode != 304) {
                    this.download.status = 4;
                    this.listener.onConfigLoaded(false);
                } else {
                    this.download.status = 3;
                    this.listener.onConfigLoaded(true);
                }
                return this.download;
            }
            this.download.status = 3;
            String lastModified = (String) headers.get("Last-Modified");
            String outPath = (String) headers.get("out");
            // If the result is 0 or less, or data.txt is missing, control falls through to the
            // failure report after this block, and status stays 3.
            if (FileUtils.unzip(new File(outPath), GameCatalog.getInstance().tmpDir) > 0) {
                File configFile = new File(GameCatalog.getInstance().tmpDir, "data.txt");
                if (configFile.exists()) {
                    if (FileUtils.copyFile(configFile.toString(), GameCatalog.getInstance().filesDir.toString())) {
                        if (configFile.exists()) {
                            configFile.delete();
                        }
                        // Only a non-empty Last-Modified is stored, so a server that omits it
                        // leaves the previous date, and the next fetch stays conditional on that
                        // date.
                        if (!(lastModified == null || lastModified.isEmpty())) {
                            SharedPreferences.Editor editor = PreferenceStore.getPreferences().edit();
                            editor.putString("last_config_date",lastModified);
                            editor.commit();
                            PreferenceStore.refresh();
                        }
                        this.listener.onConfigLoaded(true);
                        return this.download;
                    }
                    this.listener.onConfigLoaded(false);
                    return this.download;
                }
            }
            this.listener.onConfigLoaded(false);
        } catch (IOException e) {
            e.printStackTrace();
            this.download.status = 4;
            this.listener.onConfigLoaded(false);
        }
        return this.download;
    }
}
