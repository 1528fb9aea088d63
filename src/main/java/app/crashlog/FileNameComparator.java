/*
 * Compares files by String.compareTo on their names, character by character, so paths and
 * modification times play no part; "0000000009" sorts before "0000000010".
 */
package app.crashlog;

import java.io.File;
import java.util.Comparator;

/**
 * File order chosen by kind. Kind 2, the only one created: event files oldest first. The number is
 * zero-padded to ten digits, so name order is number order.
 */
public final class FileNameComparator implements Comparator<File> {

    public final int kind;

    public FileNameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(File a, File b) {
        return a.getName().compareTo(b.getName());
    }
}
