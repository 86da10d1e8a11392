package results;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the search hit at an index: the result holds that one item (none when the index is out
 * of range), with the search's total.
 */
public class IndexMapper implements rx.functions.Func1<SearchDetailsResponse, ContentResult> {

    public final int index;

    public IndexMapper(int index) {
        this.index = index;
    }

    @Override
    public ContentResult call(SearchDetailsResponse response) {
        List<ContentData> items = new ArrayList<>();
        if (response != null && response.hits != null && index >= 0 && index < response.hits.size()) {
            SearchHitDetails hit = response.hits.get(index);
            if (hit != null && hit.result != null) {
                items.add(ContentDataMapper.fromSearchResult(hit.result));
            }
        }
        int total = response != null ? response.total : 0;
        return new ContentResult(items, total, false);
    }
}
