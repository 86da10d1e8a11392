/*
 * Finishes two kinds of list loading, chosen by mode, using three values captured when the mapper
 * is built. Mode 0 completes an aggregator load for a data source, a request type and a request.
 * It clears the source's loading flag and then either expands featured tiles or picks the first
 * tile matching a name. Any other mode rebuilds search results in the order of the requested ids
 * and works out whether more pages exist.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.Constants;
import com.symerex.client.connect.core.aggregator.rest.AggregatorRequest;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.rest.data.SearchResponse;

import app.tiles.TileTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import functions.ErrorTranslator;
import rx.Observable;
import rx.internal.operators.OnSubscribeFromIterable;
import results.ContentResult;

public final class SearchResultsMapper implements ErrorTranslator {
    public final int mode;
    public final Object obj1;
    public final Object obj2;
    public final Object obj3;

    public SearchResultsMapper(int mode, Object obj1, Object obj2, Object obj3) {
        this.mode = mode;
        this.obj1 = obj1;
        this.obj2 = obj2;
        this.obj3 = obj3;
    }

    @Override
    public final Object call(Object obj) {
        Object obj1 = this.obj1;
        switch (this.mode) {
            case 0:
                AggregatorListDataSource aggregatorListDataSource = (AggregatorListDataSource) obj1;
                Constants.AggregatorRequestType aggregatorRequestType = (Constants.AggregatorRequestType) this.obj2;
                AggregatorRequest aggregatorRequest = (AggregatorRequest) this.obj3;
                List list = (List) obj;
                // Cleared before the type check, so the error path also leaves the source no
                // longer loading.
                aggregatorListDataSource.isLoading = false;
                if (aggregatorRequestType == Constants.AggregatorRequestType.FEATURED) {
                    return Observable.unsafeCreate(new OnSubscribeFromIterable(list)).filter(new MappingFunction(aggregatorRequest, 0)).flatMap(new TileTransformer(aggregatorListDataSource, 2));
                }
                if (aggregatorRequestType == Constants.AggregatorRequestType.TILE_BY_NAME) {
                    // Only the first matching tile is used, and singleOrDefault emits null when no
                    // tile matches. That value is then passed to ContentMapper mode 0 and mapped
                    // as a tile by ContentMappers mode 1.
                    return Observable.unsafeCreate(new OnSubscribeFromIterable(list)).filter(new TileTransformer(aggregatorRequest, 1)).take(1).singleOrDefault(null).flatMap(new ContentMapper(0)).map(new ContentMappers(1));
                }
                return Observable.error(new SimpleException(ErrorType.DATA_ERROR, "Incorrect request type!"));
            default:
                List<String> list2 = (List) obj1;
                SearchResponse searchResponse = (SearchResponse) this.obj2;
                SearchRequest searchRequest = (SearchRequest) this.obj3;
                List<ContentData> list3 = (List) obj;
                List arrayList = new ArrayList();
                Map hashMap = new HashMap();
                // Content is indexed by id. If two items share an id, the later one replaces the
                // earlier one.
                for (ContentData contentData : list3) {
                    hashMap.put(contentData.id, contentData);
                }
                // Keep the order of the requested ids, skipping ids without content
                for (String contentData2 : list2) {
                    ContentData contentData3 = (ContentData) hashMap.get(contentData2);
                    if (contentData3 != null) {
                        arrayList.add(contentData3);
                    }
                }
                // More results remain when the total exceeds the offset plus the hits received.
                // For example, a total of 50 with offset 20 and 20 hits gives 50 > 40, which is
                // true, while offset 30 gives 50 > 50, which is false.
                return new ContentResult(arrayList, searchResponse.total, searchResponse.total > searchRequest.getOffset() + searchResponse.hits.size());
        }
    }
}
