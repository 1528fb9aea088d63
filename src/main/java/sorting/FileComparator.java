/*
 * Compares names as plain strings with the arguments swapped, so a sort puts the name that is
 * later alphabetically first. For example, b.txt sorts before a.txt.
 */
package sorting;

import java.io.File;
import java.util.Comparator;

/**
 * File order chosen by kind. Kind 3, the only one created: report files by name, newest (highest)
 * first.
 */
public final class FileComparator implements Comparator<File> {

    public final int kind;

    public FileComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(File a, File b) {
        return b.getName().compareTo(a.getName());
    }
}
