package pagination;

import java.util.List;

/**
 * Reads a result set page by page.
 *
 * @param <T> the item type
 */
public interface Cursor<T> {

    /**
     * @return the next page; empty once everything was read.
     */
    List<T> next();

    /**
     * @return true while more pages may follow.
     */
    boolean hasMore();
}
