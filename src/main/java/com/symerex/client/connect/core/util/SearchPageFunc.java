package com.symerex.client.connect.core.util;

import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.SearchDetailsResponse;

import java.util.Map;

import rx.internal.util.ScalarSynchronousObservable;

/**
 * Returns list of search result items for given search query and search parameters.
 * <p/>
 * Will fetch the next page of a search using the given parameters until all hits are loaded.
 */
public final class SearchPageFunc implements rx.functions.Func1 {

    public final SearchDetailsResponse previousResponse;
    public final Map params;

    /**
     * treatMobileTvOnly is stored as firstPage and passed unchanged to each further page fetch.
     */
    public SearchPageFunc(
            GuideAPI guideApi, SearchDetailsResponse previousResponse, String query,
            Map params, rx.Scheduler subscriber,
            boolean treatMobileTvOnly) {
        this.previousResponse = previousResponse;
        this.params = params;
        this.guideApi = guideApi;
        this.subscriber = subscriber;
        this.firstPage = treatMobileTvOnly;
        this.query = query;
    }

    @Override
    public final Object call(Object response) {

        GuideAPI guideApi = this.guideApi;
        rx.Scheduler subscriber = this.subscriber;
        boolean firstPage = this.firstPage;
        String query = this.query;
        SearchDetailsResponse previousResponse = (SearchDetailsResponse) response;
        SearchDetailsResponse response2;
        if (this.previousResponse != null) {
            // prepend the hits already loaded from earlier pages
            response2 = this.previousResponse;
            previousResponse.hits.addAll(0, response2.hits);
        }

        // Paging stops only when the hit count equals total exactly. For example, total 45 with
        // pages of 20 fetches offsets 20 and 40.
        if (previousResponse.total == previousResponse.hits.size()) {

            // We have up to the total so return that as end result.
            return ScalarSynchronousObservable.create(previousResponse);
        }

        String offset = Integer.toString(previousResponse.hits.size());
        Map params2 = this.params;
        // The offset is written into the shared params map, so the same map carries the latest
        // offset into the next fetch.
        params2.put("offset", offset);
        return ConnectUtils.fetchSearchPage(guideApi, previousResponse, query, params2, subscriber, firstPage);
    }

    public final GuideAPI guideApi;
    public final rx.Scheduler subscriber;
    public final boolean firstPage;
    public final String query;
}
