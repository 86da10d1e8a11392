/*
 * Base for sources that load through the on-demand search API. Before searching, fetch adds paging
 * (unless pageSize is -1), adds the current regions when the caller gave none, then applies
 * configured filters and any excluded genres. Results are mapped by TileMapper kind 2, and
 * subclasses cannot make them cacheable.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ondemand.SearchRepository;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.AppConfig;
import com.symerex.client.util.StringUtils;

import app.core.AppComponent;
import app.tiles.TileMapper;

import rx.Observable;

/**
 * Base class for data sources whose content is loaded through a search request.
 */
public abstract class SearchBackedDataSource extends ContentDataSource<SearchRequest> {

    public SearchBackedDataSource(final Type type) {
        super(type, SearchRequest.class);
    }

    @Override
    public final boolean isCacheable() {
        return false;
    }

    @Override
    public Observable<ContentData> fetch(final SearchRequest request) {
        // A pageSize of -1 sends the request without paging parameters.
        if (this.pageSize != -1) {
            request.setPaging(offset, this.pageSize);
        }
        // Regions the caller already set are kept rather than overwritten.
        if (!request.params.containsKey("regions")) {
            final AppComponent appComponent = (AppComponent) AppManager.dependencies;
            request.setRegions(appComponent.getRegionManager().getRegions());
        }
        AppConfig.applyFilters(request);
        String excludeGenre = AppConfig.getExcludedGenres();
        // exclude_genre is added only when the configured value has text.
        if(StringUtils.hasText(excludeGenre)) {
            request.addParam("exclude_genre", excludeGenre, false);
        }
        final SearchRepository searchRepository = AppManager.bootstrap.getOnDemandApi();
        return searchRepository.searchItems(request).flatMap(new TileMapper(this, 2));
    }

}
