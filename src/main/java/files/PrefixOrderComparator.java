/*
 * Orders files by only the first FileStore.PREFIX_LENGTH characters of their names, so two files
 * whose names share that prefix compare equal.
 */
package files;

import java.io.File;
import java.util.Comparator;

/**
 * Compares its two files in alphabetical order of their names' prefix.
 */
public final class PrefixOrderComparator implements Comparator<File> {

    public static final PrefixOrderComparator PREFIX_ORDER = new PrefixOrderComparator();

    @Override
    public int compare(final File a, final File b) {
        final int prefixLength = FileStore.PREFIX_LENGTH;

        // A name shorter than the prefix length makes substring throw
        // StringIndexOutOfBoundsException.
        final String aShortName = a.getName().substring(0, prefixLength);
        final String bShortName = b.getName().substring(0, prefixLength);

        return aShortName.compareTo(bShortName);
    }
}
