package files;

import java.io.File;
import java.util.Comparator;

/**
 * Compares its two files in reverse alphabetical order of their names.
 */
public final class ReverseNameComparator implements Comparator<File> {

    public static final ReverseNameComparator REVERSE_ORDER = new ReverseNameComparator();

    @Override
    public int compare(final File a, final File b) {
        // The arguments are swapped, so a sort gives descending, case-sensitive name order.
        return b.getName().compareTo(a.getName());
    }
}
