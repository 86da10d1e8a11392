package search;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.SearchHit;
import com.symerex.client.rest.data.SearchResponse;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the hits of a search response into content items, in the order of the hits. Each item
 * carries the hit's id, ref type and name; a response without hits gives an empty list.
 */
public final class SearchResultMapper implements Function<SearchResponse, List<ContentData>> {

    public static final SearchResultMapper INSTANCE = new SearchResultMapper();

    private SearchResultMapper() {}

    @Override
    public List<ContentData> apply(SearchResponse response) {
        List<ContentData> items = new ArrayList<>();
        if (response == null || response.hits == null) {
            return items;
        }
        for (SearchHit hit : response.hits) {
            ContentData data = new ContentData();
            data.id = hit.ref_id;
            data.refId = hit.ref_id;
            data.contentId = hit.ref_id;
            data.refType = hit.ref_type;
            data.name = hit.name;
            data.title = hit.name;
            items.add(data);
        }
        return items;
    }
}
