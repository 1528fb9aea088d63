/*
 * Creates its four directories under root when constructed and exposes them as fields. Helpers
 * turn listings into mutable lists, build per-session paths and delete files. The results of
 * mkdirs and delete are discarded, so a directory that could not be made shows up only when a
 * later write into it fails.
 */
package app.crashlog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The crash log's directories under one root: three report directories and one directory per open
 * session.
 */
public final class FileStore {

    public final File reportsDir;
    public final File secondaryReportsDir;
    public final File deferredReportsDir;
    public final File sessionsDir;

    public FileStore(File root) {
        this.reportsDir = makeDir(new File(root, "reports"));
        this.secondaryReportsDir = makeDir(new File(root, "secondary-reports"));
        this.deferredReportsDir = makeDir(new File(root, "deferred-reports"));
        this.sessionsDir = makeDir(new File(root, "sessions"));
    }

    private static File makeDir(File dir) {
        // mkdirs returns false when the directory already exists as well as on failure, so its
        // result could not tell the two apart.
        dir.mkdirs();
        return dir;
    }

    // A null listing (missing directory) gives an empty list; the list may be sorted in place.
    public static List<File> asList(File[] files) {
        // The copy into a new ArrayList gives a list that can grow and shrink, unlike the
        // fixed-size view Arrays.asList returns.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    // The session's directory is created on first use, so the first event can be written.
    public final File getSessionFile(String sessionId, String name) {
        return new File(makeDir(new File(sessionsDir, sessionId)), name);
    }

    public static void deleteFile(File file) {
        file.delete();
    }
}
