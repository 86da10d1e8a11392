package results;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of content found by a search or details lookup: the items, the total the server
 * reports, and whether more pages follow.
 */
public class ContentResult {
    public List<ContentData> items;
    public int total;
    public boolean hasMore;

    public ContentResult() {
        this(new ArrayList<>());
    }

    public ContentResult(List<ContentData> items) {
        this.items = items != null ? items : new ArrayList<>();
        this.total = this.items.size();
    }

    public ContentResult(List<ContentData> items, int total, boolean hasMore) {
        this(items);
        this.total = total;
        this.hasMore = hasMore;
    }

    @Override
    public String toString() {
        return "ContentResult(items=" + items.size() + ", total=" + total + ", hasMore=" + hasMore + ")";
    }
}
