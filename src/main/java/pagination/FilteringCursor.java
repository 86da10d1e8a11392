package pagination;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the items of another cursor that {@link #accept(Object)} keeps: each page is filled up
 * to the page size from as many source pages as it takes.
 *
 * @param <T> the item type
 */
public abstract class FilteringCursor<T> implements Cursor<T> {

    public final Cursor<T> source;
    public final int pageSize;
    private final List<T> pending = new ArrayList<>();

    public FilteringCursor(Cursor<T> source, int pageSize) {
        this.source = source;
        this.pageSize = pageSize;
    }

    /**
     * @return true to keep the item.
     */
    public abstract boolean accept(T item);

    @Override
    public List<T> next() {
        while (pending.size() < pageSize && source.hasMore()) {
            List<T> page = source.next();
            if (page == null || page.isEmpty()) {
                break;
            }
            for (T item : page) {
                if (accept(item)) {
                    pending.add(item);
                }
            }
        }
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
