/*
 * Declares the guide, search and recording endpoints as Retrofit methods. Each path starts with
 * one of three prefixes whose {carrierproductversion} segment the connector's path interceptor
 * rewrites on every request, so callers never pass carrier, product or version. Observable and
 * Completable methods go through the RxJava call adapter, while the Call overload of getPrograms
 * is run by its caller. Bodies are read into the response types by JsonConverterFactory. Several
 * search and recommendation calls take a QueryMap, so their parameters are built by the callers
 * rather than fixed here.
 */
package com.symerex.client.rest;

import com.symerex.client.rest.data.NetworkResponse;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.rest.data.RecommendationsResponse;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchResponse;
import com.symerex.client.rest.data.SearchSuggestionResponse;
import com.symerex.client.rest.data.SeriesResponse;
import com.symerex.client.rest.data.VideoOnDemandResponse;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Completable;
import rx.Observable;

/**
 * The guide service: programs, channels' networks, search, on demand inventories, series, shared
 * references and recommendations. A null query value is left out of the request; a null header is
 * not sent. {carrierproductversion} is filled in by the connector.
 */
public interface GuideAPI {

    /**
     * Each prefix keeps {carrierproductversion} as a whole path segment, because the interceptor
     * only rewrites a segment equal to it; joining it with other text in one segment would leave
     * it unreplaced.
     */
    String GUIDE_PATH = "/guide/v5/{carrierproductversion}";
    String SEARCH_PATH = "/search/v5/{carrierproductversion}";
    String RECORDING_PATH = "/recording/v5/{carrierproductversion}";

    // ---- programs

    /**
     * Programs of one channel from startTime for duration seconds.
     */
    @GET(GUIDE_PATH + "/programs.json")
    Observable<ProgramResponse> getPrograms(@Header("X-Request-Name") String requestName,
            @Query("channel_ids") String channelId, @Query("region") String region,
            @Query("start_time") long startTime, @Query("duration") long duration);

    /**
     * One page of the programs of several channels (comma separated) between start and end time.
     */
    @GET(GUIDE_PATH + "/programs.json")
    Call<ProgramResponse> getPrograms(@Header("X-Request-Name") String requestName,
            @Query("channel_ids") String channelIds, @Query("region") String region,
            @Query("offset") int offset, @Query("start_time") long startTime, @Query("end_time") long endTime);

    /**
     * Programs by id (comma separated).
     */
    @GET(GUIDE_PATH + "/programs/{program_ids}.json")
    Observable<ProgramResponse> getProgramByIds(@Path("program_ids") String programIds);

    // ---- networks

    @GET(GUIDE_PATH + "/networks.json")
    Call<NetworkResponse> getNetworks(@Query("network_ids") String networkIds);

    // ---- search

    @GET(SEARCH_PATH + "/search.json")
    Observable<SearchResponse> search(@Header("Cache-Control") String cacheControl,
            @QueryMap Map<String, String> parameters);

    /**
     * Same inputs and response type as search, against the grouped endpoint. The Cache-Control
     * value, such as the connector's max-age=300 default, goes out as a request header.
     */
    @GET(SEARCH_PATH + "/search-grouped.json")
    Observable<SearchResponse> searchWithSharedGrouping(@Header("Cache-Control") String cacheControl,
            @QueryMap Map<String, String> parameters);

    /**
     * All query values come from the map, so an empty map sends none.
     */
    @GET(SEARCH_PATH + "/search-details.json")
    Observable<SearchDetailsResponse> searchDetails(@Header("Cache-Control") String cacheControl,
            @QueryMap Map<String, String> parameters);

    @GET(SEARCH_PATH + "/search-details-grouped.json")
    Observable<SearchDetailsResponse> searchDetailsWithSharedGrouping(@Header("Cache-Control") String cacheControl,
            @QueryMap Map<String, String> parameters);

    /**
     * The v2 segment follows the placeholder, and the interceptor keeps every segment after it in
     * order, giving search/v5/carrier/product/version/v2/search-details-grouped.json.
     */
    @GET(SEARCH_PATH + "/v2/search-details-grouped.json")
    Observable<SearchDetailsResponse> searchDetailsWithSharedGroupingV2(@Header("Cache-Control") String cacheControl,
            @QueryMap Map<String, String> parameters);

    /**
     * Detailed search under a sub path of the search service (e.g. "epg_data" for the guide's
     * national channel data); the URL is made by {@link #searchDetailsUrl(String)}.
     */
    @GET
    Observable<SearchDetailsResponse> searchDetailsAt(@Header("Cache-Control") String cacheControl, @Url String url,
            @QueryMap Map<String, String> parameters);

    /**
     * @return the URL of the detailed search under the sub path; an empty or null path gives the
     * plain detailed search.
     */
    static String searchDetailsUrl(String path) {
        // Dropping the leading slash makes the path relative to the base URL, which Retrofit
        // resolves for the @Url call; the placeholder stays in it and is rewritten by the
        // interceptor like an annotated path.
        String base = SEARCH_PATH.substring(1);
        // Example: "epg_data" gives
        // "search/v5/{carrierproductversion}/epg_data/search-details.json", while null or "" gives
        // "search/v5/{carrierproductversion}/search-details.json".
        return (path == null || path.isEmpty()) ? base + "/search-details.json" : base + "/" + path + "/search-details.json";
    }

    /**
     * limit is a primitive int, so it is always sent; a null app name is left out.
     */
    @GET(SEARCH_PATH + "/suggestions.json")
    Observable<SearchSuggestionResponse> searchSuggestions(@Query("q") String query, @Query("limit") int limit,
            @Query("app") String appName);

    // ---- on demand and series

    @GET(GUIDE_PATH + "/vod/{inventory_ids}.json")
    Observable<VideoOnDemandResponse> getOnDemand(@Path("inventory_ids") String inventoryIds);

    /**
     * vidless is a boxed Boolean so that null drops the parameter while true or false is sent; all
     * the series ids fill the one path segment.
     */
    @GET(GUIDE_PATH + "/series/{series_ids}.json")
    Observable<SeriesResponse> getSeriesDetails(@Header("Cache-Control") String cacheControl,
            @Path("series_ids") String seriesIds, @Query("vidless") Boolean vidless);

    /**
     * V2 moves the series ids and regions into query values, so either one drops out when null.
     */
    @GET(GUIDE_PATH + "/v2/series.json")
    Observable<SeriesResponse> getSeriesDetailsV2(@Header("Cache-Control") String cacheControl,
            @Query("regions") String regions, @Query("series_ids") String seriesIds);

    /**
     * The fixed ?vidless=true in the relative URL always sends that flag, so this works like
     * getSeriesDetails with vidless true and no Cache-Control header.
     */
    @GET(GUIDE_PATH + "/series/{series_id}.json?vidless=true")
    Observable<SeriesResponse> getSeriesDetailsVidless(@Path("series_id") String seriesId);

    // ---- shared references

    @GET(GUIDE_PATH + "/shared-refs.json")
    Observable<SharedRefDetailsResponse> getSharedRefDetails(@Query("regions") String regions,
            @Header("Cache-Control") String cacheControl, @Query("ref_types") String refTypes,
            @Query("shared_ref_ids") String sharedRefIds, @Query("primary_provider") String primaryProvider,
            @Query("secondary_provider") String secondaryProvider, @Query("facets") String facets);

    // ---- recommendations and related content

    @GET(SEARCH_PATH + "/related.json")
    Observable<SearchResponse> getRelatedContent(@Query("ref_types") String refTypes, @Query("ref_id") String refId,
            @Query("recommendation_type") String recommendationType, @Query("facets") String facets,
            @Query("limit") int limit, @Query("regions") String regions);

    /**
     * This overload puts the profile in the path, adds free map parameters and returns
     * RecommendationsResponse instead of SearchResponse.
     */
    @GET(SEARCH_PATH + "/profiles/{profile_id}/related.json")
    Observable<RecommendationsResponse> getRelatedContent(@Path("profile_id") String profileId,
            @Query("ref_types") String refTypes, @Query("account_id") String accountId,
            @QueryMap Map<String, String> parameters);

    /**
     * Paged by start_index and length, both always sent as ints; the other query values drop out
     * when null.
     */
    @GET(SEARCH_PATH + "/profiles/{profile_id}/recommendations.json")
    Observable<SearchResponse> getRecommendations(@Path("profile_id") String profileId,
            @Query("account_id") String accountId, @Query("recommendation_type") String recommendationType,
            @Query("facets") String facets, @Query("start_index") int startIndex, @Query("length") int length,
            @Query("regions") String regions);

    @GET(SEARCH_PATH + "/profiles/{profile_id}/recommendations/personal.json")
    Observable<RecommendationsResponse> getProfileRecommendations(@Path("profile_id") String profileId,
            @Query("account_id") String accountId, @QueryMap Map<String, String> parameters);

    /**
     * Every parameter comes from the map, and no profile or account is sent.
     */
    @GET(SEARCH_PATH + "/recommendations/popular.json")
    Observable<RecommendationsResponse> getPopularityRecommendations(@QueryMap Map<String, String> parameters);

    // ---- series recordings

    @DELETE(RECORDING_PATH + "/accounts/{account_id}/profiles/{profile_id}/series/{series_id}/all-channels")
    Completable cancelSeriesRecordingsAcrossAllChannels(@Path("account_id") String accountId,
            @Path("profile_id") String profileId, @Path("series_id") String seriesId);

    /**
     * Unlike the all-channels variant, this narrows the cancellation by channel_ids. The
     * Completable only completes or fails; MobiErrorException.translateHttpExceptionCompleteable
     * can turn its HTTP failures into server errors.
     */
    @DELETE(RECORDING_PATH + "/accounts/{account_id}/profiles/{profile_id}/series/{series_id}")
    Completable cancelSeriesRecordings(@Path("account_id") String accountId, @Path("profile_id") String profileId,
            @Path("series_id") String seriesId, @Query("channel_ids") String channelIds);
}
