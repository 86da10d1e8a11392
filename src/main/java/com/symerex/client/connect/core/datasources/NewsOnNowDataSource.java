package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * This class exists as a means for providing a specific DataSource ID for the
 * News on Now collection. It delegates to the parent for providing content.
 */
public final class NewsOnNowDataSource extends LiveSearchDataSource {

    public NewsOnNowDataSource() {
        super(ContentDataSource.Type.NEWS_ON_NOW);
    }

    @Override
    public SearchRequest buildRequest() {
        // Narrows the parent's on-now request to news. Both params pass false as the third
        // argument, as the sports variant does.
        SearchRequest request = super.buildRequest();
        request.addParam("genre_list", "news", false);
        request.addParam("category", "tv,news", false);
        return request;
    }

}
