package paging;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.symerex.client.connect.core.util.PeriodicRefresher;

/**
 * A loader that fills one adapter page by page. Its period is the number of items loaded so far,
 * so a subclass decides from the selected position (see isDue) when the next page is due.
 */
public abstract class PagedLoader extends PeriodicRefresher {
    /** The adapter the pages are added to. */
    public final ArrayObjectAdapter adapter;

    public PagedLoader(ArrayObjectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getPeriod() {
        return adapter.size();
    }
}
