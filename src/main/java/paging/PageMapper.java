package paging;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;

import java.util.ArrayList;
import java.util.List;

import results.ContentResult;

/**
 * Turns one page of detailed search hits, loaded from an offset, into content: the hits become
 * items, and more pages follow while the total exceeds the offset plus this page.
 */
public class PageMapper implements rx.functions.Func1<SearchDetailsResponse, ContentResult> {

    public final int offset;

    public PageMapper(int offset) {
        this.offset = offset;
    }

    @Override
    public ContentResult call(SearchDetailsResponse response) {
        List<ContentData> items = new ArrayList<>();
        if (response == null || response.hits == null) {
            return new ContentResult(items, 0, false);
        }
        for (SearchHitDetails hit : response.hits) {
            if (hit != null && hit.result != null) {
                items.add(ContentDataMapper.fromSearchResult(hit.result));
            }
        }
        boolean hasMore = !response.hits.isEmpty() && response.total > offset + response.hits.size();
        return new ContentResult(items, response.total, hasMore);
    }
}
