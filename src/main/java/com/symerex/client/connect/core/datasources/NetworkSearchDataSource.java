/*
 * Loads provider networks in two phases, keyed on loadedItems. While that list is empty, fetch
 * stamps the current regions on the request, runs a search (or errors when the request has no
 * query parameters), and hands the mapped response to ProviderNetworksFunc along with this source.
 * Once ids are held, each fetch takes the next slice of up to 30 from the inherited offset, loads
 * it through the network cache, and maps it with DataSourceFunction kind 1. When hasMore is false,
 * fetch completes empty. Results are not cached.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.networks.NetworkCache;
import com.symerex.client.connect.core.ondemand.SearchRepository;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.data.NetworkData;
import com.symerex.client.util.StringUtils;

import app.core.AppComponent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.internal.operators.EmptyObservableHolder;

/**
 * ContentDataSource for provider networks. Requires network access.
 * Networks are first loaded from a search facet and then fetched in pages of 30.
 */
public final class NetworkSearchDataSource extends ContentDataSource<SearchRequest> {

    /**
     * Network ids for paging; whether it is empty decides which phase fetch runs.
     */
    public final ArrayList<String> loadedItems;

    public NetworkSearchDataSource() {
        super(Type.NETWORK, SearchRequest.class);
        loadedItems = new ArrayList<>();
    }

    @Override
    public Observable<ContentData> fetch(SearchRequest request) {
        Observable loader;

        if (loadedItems.isEmpty()) {
            SearchRepository repository = AppManager.bootstrap.getOnDemandApi();

            AppComponent appComponent = (AppComponent) AppManager.dependencies;
            request.setRegions(appComponent.getRegionManager().getRegions());

            Observable rxLoader;
            // An empty parameter map produces an error Observable instead of sending a search.
            if (request.getQueryParams().isEmpty()) {
                rxLoader = Observable.error(new Exception("Request parameters are invalid"));
            } else {
                rxLoader = repository.search(request).map(new ResponseMapper(17));
            }

            loader = rxLoader.flatMap(new ProviderNetworksFunc(this));

        } else if (hasMore) {
            // For example, offset 60 with 75 ids gives endIndex 75, a slice of 15. subList is a
            // view of loadedItems, so structurally changing loadedItems before the cache reads the
            // slice causes ConcurrentModificationException.
            int endIndex = Math.min(offset + 30, loadedItems.size());
            final List<String> subList = loadedItems.subList(offset, endIndex);

            AppComponent appComponent = (AppComponent) AppManager.dependencies;
            NetworkCache networkCache = appComponent.networkCache.get();
            Single cachedLoader;
            // An empty slice emits an empty list without touching the cache.
            if (StringUtils.isEmpty(subList)) {
                cachedLoader = rx.internal.util.ScalarSynchronousSingle.create(new ArrayList<>());
            } else {
                cachedLoader = Single.create(new DataSourceCallback(2, networkCache, subList));
            }
            loader = Observable.merge(cachedLoader.map(new DataSourceFunction(this, 1)).toObservable());
        } else {
            loader = EmptyObservableHolder.instance();
        }

        return loader;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public SearchRequest buildRequest() {
        SearchRequest request = new SearchRequest();
        // The search requests only the provider-networks facet.
        request.setParam("facets", SearchRequest.Facet.PROVIDER_NETWORKS.getValue());

        return request;
    }

}
