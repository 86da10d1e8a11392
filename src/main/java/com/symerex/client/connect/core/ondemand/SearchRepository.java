package com.symerex.client.connect.core.ondemand;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.datasources.ContentMapperFunction;
import com.symerex.client.connect.core.datasources.ContentMappers;
import com.symerex.client.connect.core.datasources.ResponseMapper;
import com.symerex.client.connect.core.datasources.SearchResultsMapper;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHit;
import com.symerex.client.rest.data.SearchResponse;
import com.symerex.client.util.StringUtils;

import app.core.AppComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import results.ContentResult;
import results.IndexFlatMapper;
import results.IndexMapper;

import rx.Observable;
import rx.Single;
import rx.internal.operators.EmptyObservableHolder;
import rx.internal.util.ScalarSynchronousSingle;
import rx.schedulers.Schedulers;

import selection.SeriesChannelSelection;

/**
 * This class manages search related REST API calls.
 *
 */
public final class SearchRepository {

    public final GuideAPI guideApi;
    public final GuideAPI groupingApi;
    public final AuthController authController;

    public SearchRepository(GuideAPI guideApi, GuideAPI groupingApi, AuthController authController) {
        this.guideApi = guideApi;
        this.groupingApi = groupingApi;
        this.authController = authController;
    }

    /**
     * Gets the list of search suggestions based on the query text.
     *
     * @param request The request to get search suggestions.
     * @return The list of search suggestions
     */
    public Observable<List<String>> getSearchSuggestions(SearchRequest request) {
        // Unlike search, this does not call prepare(), so q must already be in the parameters.
        String q = request.parameters.get("q");
        int limit = request.getLimit();
        String app = request.getAppName();
        return guideApi.searchSuggestions(q, limit, app).map(new ContentMapper(16));
    }

    /**
     * Provides the full details information about a container object by id.
     *
     * @param containerId The unique id of the container object for which to load information.
     * @return A ContentData object initialized with the results of the container query.
     */
    public Observable<ContentResult> getSeriesById(String containerId) {
        if (StringUtils.isEmpty(containerId)) {
            return Observable.error(new Throwable("Series ID is empty!"));
        }
        // The single id is wrapped in a list so it goes through the same join used for several
        // series ids.
        List<String> seriesList = Arrays.asList(containerId);
        if (StringUtils.isListEmpty(seriesList)) {
            return Observable.error(new Throwable("Series ids list is empty!"));
        }
        // Goes through retryWithReauth, the same wrapping used for series lookups in
        // getSeriesDetails.
        return retryWithReauth(guideApi.getSeriesDetails(MobiRestConnector.CACHE_TIME_DEFAULT,
                StringUtils.join(seriesList), null));
    }

    /**
     * Searches the server for items.
     *
     * @param request The request containing the criteria used for searching.
     * @return An observable object which can be used to observe the result of the search.
     */
    public Observable<SearchResponse> search(SearchRequest request) {

        // prepare() runs first, so the parameters checked and sent below reflect it.
        request.prepare();

        HashMap<String, String> parameters = request.parameters;

        // The dependency update runs synchronously, before the search request is built.
        if (ConnectUtils.needsRefresh(parameters)) {
            ((AppComponent) AppManager.dependencies).update();
        }

        // sharedGrouping picks the endpoint. scope and parameters are passed unchanged to either
        // one.
        return request.sharedGrouping
                ? guideApi.searchWithSharedGrouping(request.scope, parameters)
                : guideApi.search(request.scope, parameters);
    }

    /**
     * Searches the server and returns one page of the items found, in search order, with the
     * total and whether more pages follow.
     *
     * @param request The request containing the criteria used for searching.
     * @return An observable of the page of items found.
     */
    public Observable<ContentResult> searchItems(final SearchRequest request) {
        return search(request).flatMap(response -> mergeSearchResults(request, response).toObservable());
    }

    /**
     * Looks up on-demand inventories by id; same as {@link #getInventoryDetails(SeriesChannelSelection)}.
     */
    public Observable<ContentResult> lookup(SeriesChannelSelection ids) {
        return getInventoryDetails(ids);
    }

    /**
     * Searches the server for items and returns the results in a SearchDetailsResponse structure.
     * This is used to return more detail about the individual search hits.
     *
     * @param request
     *            The request containing the criteria used for searching.
     * @return An observable object which can be used to observe the result of the search.
     */
    public Observable<SearchDetailsResponse> searchDetails(SearchRequest request) {

        // Empty criteria are rejected before prepare(), so an invalid request is left unmodified.
        if (request.getCriteria().isEmpty()) {
            return Observable.error(new Exception("Request parameters are invalid"));
        }

        request.prepare();

        if (request.sharedGrouping) {
            // The V2 endpoint is only chosen for shared-grouping requests.
            if (ConnectUtils.useSearchDetailsV2()) {
                return guideApi.searchDetailsWithSharedGroupingV2(request.scope, request.parameters);
            } else {
                return guideApi.searchDetailsWithSharedGrouping(request.scope, request.parameters);
            }
        } else {
            return guideApi.searchDetails(request.scope, request.parameters);
        }
    }

    /**
     * Searches the server and returns the results in a ContentResult structure of type ContentData.
     * This is used to return more detail about the individual search hits.
     *
     * @param request
     *            The request containing the criteria used for searching.
     * @return An observable object which can be used to observe the result of the search.
     */
    public Observable<ContentResult> searchContent(SearchRequest request) {

        // Returns before searchDetails is called, so no details chain is built for an invalid
        // request.
        if (request.getCriteria().size() == 0) {
            return Observable.error(new Exception("Request parameters are invalid"));
        }

        Observable<SearchDetailsResponse> details = searchDetails(request);
        Integer index = request.getIndex();
        if (index != null) {
            // With expandSelection, the index goes to IndexFlatMapper together with this
            // repository. Otherwise IndexMapper picks the hit at that index.
            if (request.expandSelection) {
                final int selection = index;
                return details
                        .toSingle()
                        .flatMap(new IndexFlatMapper(this, selection)).toObservable();
            }

            // Return the search index data here.
            return details.map(new IndexMapper(index));
        } else {
            // Without an index there is nothing to select.
            return details.map(new paging.PageMapper(request.getStartIndex()));
        }
    }

    /**
     * Merges two responses from the VOD lookup request and series lookup request.
     *
     * @param request The original search request
     * @param response The response from a call to the search endpoint, the details of which
     *                                will be merged intelligently.
     * @return A ContentResult that includes the list of searchable items merged from each.
     */
    public Single<ContentResult> mergeSearchResults(final SearchRequest request, final SearchResponse response) {

        // A null response or one without hits yields an empty ContentResult, and no details
        // request is made.
        if (response == null || StringUtils.isListEmpty(response.hits)) {
            return ScalarSynchronousSingle.create(new ContentResult());
        }

        // ids keeps every hit in search order, including hits that are neither series nor vod. It
        // is handed to SearchResultsMapper with the response.
        final ArrayList<String> ids = new ArrayList<>();
        final ArrayList<String> vodIds = new ArrayList<>();
        final ArrayList<String> seriesIds = new ArrayList<>();

        // The original order of the hits is kept in ids.
        for (SearchHit hit : response.hits) {

            ids.add(hit.ref_id);

            // ref_type is matched exactly and case-sensitively against "series" and "vod".
            if ("series".equals(hit.ref_type)) {
                seriesIds.add(hit.ref_id);
            } else if ("vod".equals(hit.ref_type)) {
                vodIds.add(hit.ref_id);
            }
        }

        // Each list gets its own lookup, and an empty list skips its network call.
        final Observable seriesDetails = getSeriesDetails(seriesIds, true);
        final Observable vodDetails = getSeriesDetails(vodIds, false);

        return Observable
                .concat(vodDetails, seriesDetails)
                .flatMap(new ContentMapperFunction(13))
                .toList()
                .toSingle()
                .map(new SearchResultsMapper(1, ids, response, request));
    }

    /**
     * Obtains the details for the provided series or inventory ids.
     *
     * @param ids The list of ids for which to load details.
     * @param isSeries Whether the ids are series ids.
     * @return The details for the provided ids, or an empty observable if there are none.
     */
    public Observable getSeriesDetails(ArrayList<String> ids, boolean isSeries) {

        // An empty id list returns before any request is built.
        if (ids.isEmpty()) {
            return EmptyObservableHolder.instance();
        }

        final Observable details;

        if (isSeries) {
            if (StringUtils.isListEmpty(ids)) {
                details = Observable.error(new Throwable("Series ids list is empty!"));
            } else {
                details = retryWithReauth(guideApi.getSeriesDetails(MobiRestConnector.CACHE_TIME_DEFAULT,
                        StringUtils.join(ids), null));
            }
        } else {
            // Non-series ids are looked up through the on-demand inventory endpoint.
            details = getInventoryDetails(new SeriesChannelSelection(ids));
        }

        return details
                .subscribeOn(Schedulers.newThread())
                .onErrorReturn(new ResponseMapper(20));
    }

    /**
     * This method is static so getSeriesById and getSeriesDetails share the same wrapping of
     * series detail requests.
     */
    public static Observable retryWithReauth(Observable<?> observable) {
        return observable.flatMap(new ContentMappers(14));
    }

    /**
     * Provides the full details information about an identified object or set of objects.
     *
     * @param ids The unique id of the content object for which to load information.
     * @return A ContentData object initialized with the results of the content query.
     */
    public Observable<ContentResult> getInventoryDetails(SeriesChannelSelection ids) {

        // An empty selection ends in an error instead of sending a request with no ids.
        if (StringUtils.isListEmpty(ids.ids)) {
            return Observable.error(new Throwable("Inventory ids list is empty!"));
        }

        // All ids are joined into one string, so a single request covers the whole selection.
        String inventoryIds = StringUtils.join(ids.ids);

        return guideApi.getOnDemand(inventoryIds)
                .flatMap(new ContentMappers(15))
                .map(new ResponseMapper(18))
                .toList().map(new ContentMapperFunction(12));
    }
}
