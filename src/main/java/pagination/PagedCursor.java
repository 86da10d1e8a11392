/*
 * Regroups another cursor's pages into pages of pageSize items: next() pulls source pages into a
 * pending buffer until it holds a full page or the source stops, then hands out and removes the
 * first pageSize items.
 */
package pagination;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a fixed size over another cursor, whatever size its own pages have.
 *
 * @param <T> the item type
 */
public class PagedCursor<T> implements Cursor<T> {

    public final Cursor<T> source;
    public final int pageSize;
    private final List<T> pending = new ArrayList<>();

    public PagedCursor(Cursor<T> source, int pageSize) {
        this.source = source;
        this.pageSize = pageSize;
    }

    @Override
    public List<T> next() {
        while (pending.size() < pageSize && source.hasMore()) {
            List<T> page = source.next();
            if (page == null || page.isEmpty()) {
                break;
            }
            pending.addAll(page);
        }
        // Source pages of 3 with pageSize 5: two pages fill pending with 6, 5 are returned and 1
        // waits for the next call.
        int count = Math.min(pageSize, pending.size());
        List<T> result = new ArrayList<>(pending.subList(0, count));
        pending.subList(0, count).clear();
        return result;
    }

    @Override
    public boolean hasMore() {
        return !pending.isEmpty() || source.hasMore();
    }
}
