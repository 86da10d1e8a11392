package com.symerex.client.connect.core.datasources;

import com.symerex.client.rest.data.SearchResponse;

/**
 * Maps a search response; kind picks what is read from it.
 * Kind 9: the number of hits the search found (0 for a missing response).
 */
public final class SearchResultMapper implements rx.functions.Func1<Object, Object> {
    public final int kind;

    public SearchResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object call(Object value) {
        if (kind == 9) {
            SearchResponse response = (SearchResponse) value;
            if (response == null) {
                return 0;
            }
            if (response.total > 0) {
                return response.total;
            }
            return response.hits != null ? response.hits.size() : 0;
        }
        throw new IllegalArgumentException("Unknown search result kind " + kind);
    }
}
