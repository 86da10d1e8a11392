/*
 * Builds an episode search for one series from one source, sorted by start time ascending, and
 * returns an Observable of at most one response, so the first response that passes the filter
 * holds the earliest airing. The search is only built and started when get() is called, which
 * Observable.defer does at subscription.
 */
package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory;
import com.symerex.client.connect.core.datasources.ResponseMapper;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.MobiRestConnector;

import app.util.CoreUtils;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.functions.Supplier;

public final class EarliestEpisodeFetcher implements Supplier {
    public final String sourceRef;
    public final String seriesId;
    /**
     * The only constructor sets this to true, so vending items are always added to the request.
     */
    public final boolean applyDefaultFilter;

    public EarliestEpisodeFetcher(String sourceRef, String seriesId) {
        this.sourceRef = sourceRef;
        this.seriesId = seriesId;
        this.applyDefaultFilter = true;
    }

    @Override
    public final Object get() {
        Logger2.getInstance().debug("v", "Fetching Earliest Upcoming Episode");
        ContentDataSource dataSource = ContentDataSourceFactory.create(ContentDataSource.Type.EPISODE);
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setRefType(SearchRequest.RefType.PROGRAM);
        // Ascending start times put the earliest episode first in the response.
        searchRequest.addSort("start_time", "asc");
        String cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT;
        // When the connector default is null, the request keeps its own cache time.
        if (cacheTime != null) {
            searchRequest.cacheTime = cacheTime;
        }
        searchRequest.strictMatch = false;
        searchRequest.setSourceRef(this.sourceRef);
        searchRequest.addFilter("series_id", this.seriesId, false);
        if (this.applyDefaultFilter) {
            searchRequest.setVendingItems(CoreUtils.getVendingItems());
        }
        return RxJavaInterop.toV3Observable(dataSource.fetch(searchRequest)
                .filter(new ResponseMapper(16)).take(1));
    }
}
