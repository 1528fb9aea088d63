/*
 * Newest-first ordering by lastModified; a directory that no longer exists reports 0 and so sorts
 * last.
 */
package app.crashlog;

import java.io.File;
import java.util.Comparator;

/** Orders session directories most recently written first. */
public final class SessionComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
