package files;

import java.io.File;
import java.io.FileFilter;

/**
 * A {@link java.io.FileFilter} that filters by directories with names that do not match what was
 * specified in the constructor.
 */

public final class NamedDirectoryFilter implements FileFilter {

    /**
     * Store the directory name to exclude.
     */
    public final String excludedName;

    /**
     * Default constructor.
     * @param excludedName The directory name to exclude.
     */
    public NamedDirectoryFilter(final String excludedName) {
        this.excludedName = excludedName;
    }

    @Override
    public boolean accept(final File file) {
        // Plain files are always rejected. The name match is exact and case-sensitive, and a null
        // excludedName accepts every directory.
        return  file.isDirectory() && !file.getName().equals(excludedName);
    }
}
