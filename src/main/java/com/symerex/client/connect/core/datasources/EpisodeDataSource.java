/*
 * Builds the default search request for episodes and narrows the fetched results. The default
 * request asks for both VOD and program types in the session's region, with the default cache time
 * when one is set. Every fetch goes through the base search and then a ContentMapperFunction
 * filter in mode 1.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.MobiRestConnector;

import app.core.AppComponent;
import rx.Observable;

public final class EpisodeDataSource extends SearchBackedDataSource {
    public EpisodeDataSource() {
        super(Type.EPISODE);
    }

    @Override
    public final Object createDefaultRequest() {
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.addRefType(SearchRequest.RefType.VOD);
        searchRequest.addRefType(SearchRequest.RefType.PROGRAM);
        // Sort fields and directions pair up by position: episode number, original air date and
        // start of availability descending, then name ascending.
        searchRequest.setSort("episode_number,original_air_date,start_of_availability,name", "desc,desc,desc,asc");
        String str = MobiRestConnector.CACHE_TIME_DEFAULT;
        // When the default is null, the request keeps its own cacheTime value.
        if (str != null) {
            searchRequest.cacheTime = str;
        }
        searchRequest.setRegion(((AppComponent) AppManager.dependencies).session().getRegion());
        return searchRequest;
    }

    @Override
    public final Observable<ContentData> fetch(SearchRequest searchRequest) {
        return super.fetch(searchRequest).filter(new ContentMapperFunction(1));
    }
}
