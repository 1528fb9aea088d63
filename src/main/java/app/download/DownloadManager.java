/*
 * Tracks every requested asset as a RequestSpec, decides whether it needs fetching, and submits
 * FileDownloadTasks to a five-thread priority executor; those tasks set each spec's status and
 * call notifyListeners. URLs come from cdnRoot plus a folder and extension for each type, local
 * paths come from GameCatalog's directories, and priorities come from getPriority, all chosen by
 * AssetType. download makes startDownload run on the main thread, and startDownload sets a spec to
 * 2 before submitting it; the task later sets 3 on success or 4 on failure, and retryFailed looks
 * for 4. A ThumbPack request first checks each of the day's levels against disk and bundled
 * assets, and registers the untracked ones as in progress, so the pack task can complete them all
 * after unzipping. downloadToFile is the shared HTTP helper, also used by ConfigFetchTask.
 */
package app.download;

import android.app.Activity;
import android.content.res.AssetManager;
import android.net.TrafficStats;
import android.util.Log;

import app.catalog.GameCatalog;
import app.enums.EnumOrdinals;
import app.utils.FileUtils;

import com.cynetro.ink.InkAplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class DownloadManager {
    /**
     * Double-checked singleton: the field is volatile, so a thread that sees it non-null also sees
     * a fully built instance.
     */
    public static volatile DownloadManager instance;
    public static final Object instanceLock = new Object();
    /**
     * Maps an owner object to its DownloadListener; it is read and written only under
     * listenersLock.
     */
    public final HashMap listeners = new HashMap();
    public final Object listenersLock = new Object();
    public RequestSpec configDownload;
    public int packPrefetchCount = 0;
    /**
     * It is placed directly before each folder name, so it must end with a slash; buildDownloadUrl
     * reads it at call time, so setting it later changes every URL built afterwards.
     */
    public volatile String cdnRoot = "make sure setCDNRoot: root is called before this is used";
    public DownloadExecutor executor;
    /**
     * Every tracked RequestSpec; startDownload matches entries by URL, and findDownload by key and
     * type.
     */
    public ArrayList downloads = new ArrayList();

    public DownloadManager() {
        String completePath = this.cdnRoot + "data.txt.zip";
        this.configDownload = new RequestSpec("Main config download", completePath, AssetType.Config);
        // 10 is only the initial capacity, since a PriorityBlockingQueue grows without bound;
        // PriorityComparator decides which queued task runs next.
        this.executor = new DownloadExecutor(TimeUnit.MILLISECONDS, new PriorityBlockingQueue(10, new PriorityComparator()));
    }

    /**
     * headers is used both ways: request headers go in, and on 200 it is refilled with Date,
     * Last-Modified, Age and "out", the path written. On 304 nothing is written and the map keeps
     * the request headers.
     */
    public static int downloadToFile(String url, File file, HashMap headers) throws IOException {
        // Each header entry becomes a request property, and keys and values must be Strings or the
        // casts throw.
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            httpURLConnection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
        }
        // Tags this thread's traffic for Android's network statistics.
        TrafficStats.setThreadStatsTag(34752);
        int responseCode;
        try {
            // A failure to connect disconnects and rethrows, so the caller sees the IOException.
            responseCode = httpURLConnection.getResponseCode();
        } catch (IOException e) {
            httpURLConnection.disconnect();
            throw e;
        }
        if (responseCode == 200) {
            String headerField = httpURLConnection.getHeaderField("Content-Disposition");
            httpURLConnection.getContentType();
            httpURLConnection.getContentLength();
            // the map now carries the response headers back to the caller
            headers.clear();
            headers.put("Date", httpURLConnection.getHeaderField("Date"));
            headers.put("Last-Modified", httpURLConnection.getHeaderField("Last-Modified"));
            headers.put("Age", httpURLConnection.getHeaderField("Age"));
            // When Content-Disposition is present, the name starts 10 characters after "filename="
            // and drops the last character, which strips both quotes: attachment;
            // filename="data.txt.zip" gives data.txt.zip. Without the header, the URL's last path
            // segment is used; with the header but no "filename=" after its first character, the
            // name is empty.
            String fileName = headerField != null ? headerField.indexOf("filename=") > 0 ? headerField.substring(headerField.indexOf("filename=") + 10, headerField.length() - 1) : "" : url.substring(url.lastIndexOf("/") + 1, url.length());
            InputStream inputStream = httpURLConnection.getInputStream();
            // The name is used only when the target is a directory; a name that resolves to the
            // directory itself, or to anywhere outside it, fails the canonical prefix check, and
            // nothing is written.
            if (file.isDirectory()) {
                File directory = file;
                file = new File(directory, fileName);
                String basePath = directory.getCanonicalPath() + File.separator;
                if (!file.getCanonicalPath().startsWith(basePath)) {
                    inputStream.close();
                    httpURLConnection.disconnect();
                    throw new IOException("Invalid file name in download: " + fileName);
                }
            }
            // ConfigFetchTask reads the saved path from this key.
            headers.put("out", file.toString());
            // Both streams are closed, and the connection released, also when a read or write fails.
            try (inputStream; FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            } catch (IOException e) {
                httpURLConnection.disconnect();
                throw e;
            }
        } else if (responseCode != 304) {
            // Other codes write nothing and are only logged; the caller decides from the returned
            // code.
            Log.w("Ink", "No file to download. Server replied HTTP code: " + responseCode);
        }
        httpURLConnection.disconnect();
        return responseCode;
    }

    /**
     * Config and Unknown fall to the default .ink path.
     */
    public static String buildLocalPath(String key, AssetType assetType) {
        StringBuilder sb = new StringBuilder();
        // For example, key "abc" as Thumb gives thumbDownloadDir + "/abc.png"; ThumbColored and
        // Pixel share thumbDir, so both types of one key map to the same file.
        switch (assetType) {
            case SVG:
                sb.append(GameCatalog.getInstance().coloringDataDir);
                sb.append("/");
                sb.append(key);
                sb.append(".ink");
                break;
            case Thumb:
                sb.append(GameCatalog.getInstance().thumbDownloadDir).append("/");
                sb.append(key);
                sb.append(".png");
                break;
            case ThumbColored:
            case Pixel:
                sb.append(GameCatalog.getInstance().thumbDir).append("/");
                sb.append(key);
                sb.append(".png");
                break;
            case ThumbPack:
                sb.append(GameCatalog.getInstance().packsDir).append("/");
                sb.append(key);
                sb.append(".zip");
                break;
            case Avatar:
                sb.append(GameCatalog.getInstance().avatarDir).append("/");
                sb.append(key);
                sb.append(".jpg");
                break;
            case EventImage:
                sb.append(GameCatalog.getInstance().eventsDir).append("/");
                sb.append(key);
                sb.append(".jpg");
                break;
            default:
                sb.append(GameCatalog.getInstance().coloringDataDir).append("/");
                sb.append(key);
                sb.append(".ink");
                Log.w("Ink", "Warning: unsupported destination type(application update needed?)");
                break;
        }
        return sb.toString();
    }

    /**
     * Config gets 1, SVG 10, ThumbPack, Avatar and EventImage 20, and every other type 30;
     * PriorityComparator decides which way these values sort.
     */
    public static int getPriority(AssetType assetType) {
        if (assetType == AssetType.SVG) {
            return 10;
        }
        if (assetType == AssetType.Config) {
            return 1;
        }
        return (assetType == AssetType.ThumbPack || assetType == AssetType.Avatar || assetType == AssetType.EventImage) ? 20 : 30;
    }

    /**
     * Maps a catalog category to the asset type of that level: 3 gives Pixel, 1, 2 and 4 to 9 give
     * Thumb, any other non-zero value gives Unknown, and 0 throws NullPointerException; SVG never
     * comes from here.
     */
    public static AssetType typeFromCategory(int category) {
        if (category == 0) {
            throw new NullPointerException();
        }
        switch (category) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return AssetType.Thumb;
            case 3:
                return AssetType.Pixel;
            default:
                return AssetType.Unknown;
        }
    }

    public static DownloadManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new DownloadManager();
            }
        }
        return instance;
    }

    /**
     * Lets callers on any thread start a download: off the main thread the work is posted to the
     * activity's UI thread, and with a null activity it is logged and dropped.
     */
    public final void download(final Activity activity, final String key, final AssetType assetType) {
        if (!FileUtils.isMainThread()) {
            if (activity == null) {
                Log.e("Ink", "null activity was sent");
            } else {
                activity.runOnUiThread(() -> startDownload(key, assetType));
            }
        } else {
            startDownload(key, assetType);
        }
    }

    /**
     * Decides whether the key needs fetching; if so, it registers and submits the spec and then
     * notifies listeners. Pixel requests return at once, and a null URL, which buildDownloadUrl
     * gives only when encoding an event name fails, does nothing.
     */
    public final void startDownload(String key, AssetType assetType) {
        boolean missingData;
        if (assetType == AssetType.Pixel) {
            return;
        }
        String url = buildDownloadUrl(key, assetType);
        if (url != null) {
            RequestSpec requestSpec = null;
            boolean shouldDownload = false;
            // Specs are matched by URL. Every match is visited, so the last matching
            // spec decides shouldDownload.
            for (int i = 0; i < this.downloads.size(); i++) {
                RequestSpec existing = (RequestSpec) this.downloads.get(i);
                if (url.equals(existing.url)) {
                    // Ordinals 0 and 3 allow a refetch, 1 and 4 block it, and 2 refetches only an
                    // SVG spec whose pack fails GameCatalog.verifyPack.
                    switch (EnumOrdinals.ordinal(existing.status)) {
                        case 0:
                            shouldDownload = true;
                            break;
                        case 1:
                            shouldDownload = false;
                            break;
                        case 2:
                            if (existing.target == AssetType.SVG) {
                                missingData = !GameCatalog.getInstance().verifyPack(existing.key);
                            } else {
                                missingData = false;
                            }
                            shouldDownload = missingData;
                            if (!shouldDownload) {
                                Log.w("Ink", "not downloading " + existing.url + " because it is already downloaded");
                                break;
                            }
                            break;
                        case 3:
                            shouldDownload = true;
                            break;
                        case 4:
                            shouldDownload = false;
                            break;
                    }
                    requestSpec = existing;
                }
            }
            // A URL not seen before always proceeds; a known one proceeds only when the switch
            // allowed it.
            if (shouldDownload || requestSpec == null) {
                if (assetType == AssetType.ThumbPack) {
                    String buildLocalPath = buildLocalPath(key, AssetType.ThumbPack);
                    // FileDownloadTask creates this marker after a successful unzip, and while it
                    // exists the pack request ends here.
                    File file = new File(buildLocalPath + ".ok");
                    if (!file.exists()) {
                        int day;
                        try {
                            // Pack keys are day numbers, and a key that is not a number ends the
                            // request without logging.
                            day = Integer.parseInt(key);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        List<String> levelsForDay = GameCatalog.getInstance().levelsForDay(day);
                        // the pack is only fetched when a level is neither on disk nor bundled in the assets
                        boolean allAvailable = true;
                        int index = 0;
                        while (true) {
                            if (index >= levelsForDay.size()) {
                                break;
                            }
                            String level = levelsForDay.get(index);
                            AssetType levelType = typeFromCategory(GameCatalog.categoryOf(level));
                            String levelPath = buildLocalPath(level, levelType);
                            File levelFile = new File(levelPath);
                            // A level counts as available if its file exists or the matching
                            // bundled asset opens; Pixel levels have no bundled copy.
                            if (!levelFile.exists()) {
                                boolean bundled = true;
                                AssetManager assets = InkAplication.appContext.getAssets();
                                try {
                                    InputStream inputStream;
                                    if (levelType == AssetType.SVG) {
                                        inputStream = assets.open("data/" + level + ".ink");
                                    } else if (levelType == AssetType.Thumb) {
                                        inputStream = assets.open("thumb/" + level + ".png");
                                    } else if (levelType == AssetType.ThumbColored || levelType == AssetType.Pixel) {
                                        inputStream = null;
                                        bundled = false;
                                    } else if (levelType == AssetType.Avatar) {
                                        inputStream = assets.open(GameCatalog.avatarPath(level));
                                    } else if (levelType == AssetType.EventImage) {
                                        inputStream = assets.open(GameCatalog.eventPath(level));
                                    } else {
                                        inputStream = assets.open("data/" + level + ".ink");
                                    }
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (IOException e) {
                                    bundled = false;
                                }
                                // One unavailable level is enough to fetch the whole pack, so the
                                // scan stops here.
                                if (!bundled) {
                                    allAvailable = false;
                                    break;
                                }
                            }
                            index++;
                        }
                        if (allAvailable) {
                            return;
                        }
                        // Levels not yet tracked get a spec set to 2, but they are not submitted
                        // here; after unzipping, the pack's FileDownloadTask finds them by key and
                        // type and marks them 3.
                        for (int i = 0; i < levelsForDay.size(); i++) {
                            String level = levelsForDay.get(i);
                            AssetType levelType = typeFromCategory(GameCatalog.categoryOf(level));
                            if (findDownload(level, levelType) == null) {
                                RequestSpec levelSpec = new RequestSpec(level, buildDownloadUrl(level, levelType), levelType);
                                this.downloads.add(levelSpec);
                                levelSpec.status = 2;
                            }
                        }
                    } else {
                        return;
                    }
                }
                if (requestSpec == null) {
                    requestSpec = new RequestSpec(key, url, assetType);
                    this.downloads.add(requestSpec);
                }
                int priority = getPriority(requestSpec.target);
                // Marked in progress before the task can finish and set its own status.
                requestSpec.status = 2;
                this.executor.submit(new FileDownloadTask(this, priority, requestSpec));
                notifyListeners(requestSpec);
            }
        }
    }

    /**
     * Builds the remote URL from cdnRoot plus a type folder, the key and an extension; Config and
     * Unknown fall back to data/<key>.ink with a warning, and only EventImage keys are
     * URL-encoded, so "Summer Fest" gives cdnRoot + "events/Summer+Fest.jpg". An empty Avatar key
     * throws StringIndexOutOfBoundsException.
     */
    public final String buildDownloadUrl(String key, AssetType assetType) {
        String url = null;
        if (assetType != AssetType.SVG) {
            if (assetType == AssetType.Thumb) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.cdnRoot);
                sb.append("thumb/");
                sb.append(key);
                sb.append(".png");
                return sb.toString();
            } else if (assetType == AssetType.ThumbColored) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.cdnRoot);
                sb.append("thumb_colored/");
                sb.append(key);
                sb.append(".png");
                return sb.toString();
            } else if (assetType == AssetType.ThumbPack) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.cdnRoot);
                sb.append("pack/");
                sb.append(key);
                sb.append(".zip");
                return sb.toString();
            } else if (assetType == AssetType.Pixel) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.cdnRoot);
                sb.append("pdata");
                sb.append("/");
                sb.append(key);
                sb.append(".png");
                return sb.toString();
            } else if (assetType == AssetType.Avatar) {
                // keys starting with 'f' are Facebook user ids
                if (key.charAt(0) == 'f') {
                    url = "https://graph.facebook.com/" + key.substring(1) + "/picture?type=large";
                } else {
                    url = this.cdnRoot + "avatar/" + key + ".jpg";
                }
                return url;
            } else if (assetType != AssetType.EventImage) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.cdnRoot);
                sb.append("data/");
                sb.append(key);
                sb.append(".ink");
                Log.w("Ink", "Warning: unsupported download type(update the app!)");
                return sb.toString();
            } else {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.cdnRoot);
                    sb.append("events/");
                    sb.append(URLEncoder.encode(key, StandardCharsets.UTF_8.toString()));
                    sb.append(".jpg");
                    return sb.toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // A null here makes startDownload ignore the request.
                    return null;
                }
            }
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(this.cdnRoot);
            sb.append("data/");
            sb.append(key);
            sb.append(".ink");
            return sb.toString();
        }
    }

    /**
     * Listeners are keyed by owner, so registering the same owner again replaces its earlier
     * listener.
     */
    public final void register(Object obj, DownloadListener downloadListener) {
        synchronized (this.listenersLock) {
            this.listeners.put(obj, downloadListener);
        }
    }

    public final void unregister(Object obj) {
        synchronized (this.listenersLock) {
            int size = this.listeners.size();
            this.listeners.remove(obj);
            // An unchanged size means the owner was never registered or was already removed.
            if (size == this.listeners.size()) {
                Log.w("Ink", "unregister failed! Expect weird things");
            }
        }
    }

    /**
     * Restarts each spec of the given type with status 4, and startDownload runs its checks again
     * for each one.
     */
    public final synchronized void retryFailed(AssetType assetType) {
        for (RequestSpec requestSpec : (ArrayList<RequestSpec>) this.downloads) {
            if (requestSpec.status == 4 && requestSpec.target == assetType) {
                startDownload(requestSpec.key, requestSpec.target);
            }
        }
    }

    /**
     * Runs on the calling thread, often a pool thread, while holding listenersLock; because Java
     * locks are reentrant, a listener may still register or unregister from inside its callback.
     */
    public final void notifyListeners(RequestSpec requestSpec) {
        synchronized (this.listenersLock) {
            // a copy: a listener may unregister itself while it is told
            for (Map.Entry entry : (Set<Map.Entry>) new HashMap(this.listeners).entrySet()) {
                ((DownloadListener) entry.getValue()).onDownloadUpdated(requestSpec);
            }
        }
    }

    /**
     * A linear scan that returns the first spec with this key and type, or null when none is
     * tracked.
     */
    public final RequestSpec findDownload(String key, AssetType assetType) {
        for (int i = 0; i < this.downloads.size(); i++) {
            RequestSpec requestSpec = (RequestSpec) this.downloads.get(i);
            if (requestSpec.key.equals(key) && requestSpec.target == assetType) {
                return requestSpec;
            }
        }
        return null;
    }
}
