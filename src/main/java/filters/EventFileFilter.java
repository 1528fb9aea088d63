/*
 * Filename filter that accepts a file by its name alone, ignoring the directory.
 */
package filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File filter chosen by kind. Kind 2, the only one created: the event files of a session, named
 * "event" + number (+ "_" when fatal).
 */
public final class EventFileFilter implements FilenameFilter {

    public final int kind;

    public EventFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(File dir, String name) {
        // Only the prefix is checked, so both the "event" + number form and the fatal "_" form
        // pass.
        return name.startsWith("event");
    }
}
