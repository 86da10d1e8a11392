/*
 * Turns a search details response into a Single of content: IndexMapper picks the hit at index,
 * and when that hit has a series id, every page the repository's series load emits is appended
 * after it. With no hit, no series id or a failed series load, the one-hit result is emitted
 * unchanged.
 */
package results;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ondemand.SearchRepository;
import com.symerex.client.rest.data.SearchDetailsResponse;

import java.util.ArrayList;

import rx.Single;

/**
 * Picks the search hit at an index and, when it belongs to a series, loads the series with it:
 * the result holds the hit first, then the series.
 */
public class IndexFlatMapper implements rx.functions.Func1<SearchDetailsResponse, Single<ContentResult>> {

    public final SearchRepository repository;
    public final int index;

    public IndexFlatMapper(SearchRepository repository, int index) {
        this.repository = repository;
        this.index = index;
    }

    @Override
    public Single<ContentResult> call(SearchDetailsResponse response) {
        final ContentResult selected = new IndexMapper(index).call(response);
        if (selected.items.isEmpty()) {
            return Single.just(selected);
        }
        final ContentData hit = selected.items.get(0);
        // A null or empty series id leaves nothing to load.
        if (hit.seriesId == null || hit.seriesId.isEmpty()) {
            return Single.just(selected);
        }
        // An error falls back to the one-hit result instead of failing the stream.
        return repository.getSeriesById(hit.seriesId)
                .toList()
                .toSingle()
                .map(results -> {
                    ArrayList<ContentData> items = new ArrayList<>(selected.items);
                    for (ContentResult result : results) {
                        items.addAll(result.items);
                    }
                    // Total stays the search's own total rather than the merged count, and hasMore
                    // is false.
                    return new ContentResult(items, selected.total, false);
                })
                .onErrorReturn(error -> selected);
    }
}
