package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * This class exists as a means for providing a specific DataSource ID for the
 * Sports on Now collection. It delegates to the parent for providing content.
 */
public final class SportsOnNowDataSource extends LiveSearchDataSource {

    public SportsOnNowDataSource() {
        super(ContentDataSource.Type.SPORTS_ON_NOW);
    }

    @Override
    public SearchRequest buildRequest() {
        // Narrows the parent's on-now request to sports. Both params pass false as the third
        // argument, as the news variant does.
        SearchRequest request = super.buildRequest();
        request.addParam("genre_list", "sports", false);
        request.addParam("category", "tv,sports", false);
        return request;
    }
}
