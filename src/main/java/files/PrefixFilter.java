package files;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A {@link FilenameFilter} that accepts file names starting with the given prefix.
 */
public final class PrefixFilter implements FilenameFilter {

    /**
     * Store the prefix to match.
     */
    public final String prefix;

    /**
     * @param prefix The prefix that accepted file names start with.
     */
    public PrefixFilter(final String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(final File directory, final String filename) {
        // Matching is case-sensitive. An empty prefix accepts every name, and a null prefix throws
        // NullPointerException on the first call.
        return filename.startsWith(prefix);
    }
}
