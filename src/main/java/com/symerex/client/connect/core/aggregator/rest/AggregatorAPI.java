/*
 * A Retrofit interface for the aggregator service: tile and tile-list lookups under the
 * managed-list path, and a recording query for scheduled series episodes. The string constants are
 * ids for the tile-id and tile-list-id path segments, and several plain ids have a sibling ending
 * in -v2. Every method returns an RxJava 1 Observable or Single.
 */
package com.symerex.client.connect.core.aggregator.rest;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Single;

public interface AggregatorAPI {

    /**
     * The prefix of every tile and tile-list template below, each of which adds the
     * carrierproductversion segment after it.
     */
    String AGGREGATOR_PATH                       = "/aggregator/v5/managedlist";
    String AGGREGATOR_RECORDING_PATH             = "/aggregator/v5/recording/{carrierproductversion}";

    /**
     * Ids for the tile-id and tile-list-id path values of the requests below.
     */
    String FEATURED_SCREEN                      = "featured-screen";
    String FEATURED_SCREEN_ENHANCED_REC         = "featured-screen-v2";
    String FEATURED_GAMES_TILE                  = "featured-games";
    String FEATURED_APPS_TILE                   = "featured-apps";

    String MOBILE_FEATURED_MUSIC_SCREEN         = "featured-music-screen";
    String MOBILE_FEATURED_SPANISH_SCREEN       = "featured-spanish-screen";
    String FEATURED_NETWORK_SCREEN              = "featured-network-screen";
    String FEATURED_NETWORK_SCREEN_ENHANCED_REC = "featured-network-screen-v2";
    String FEATURED_SERVICE_SCREEN              = "featured-service-screen";
    String FEATURED_SERVICE_SCREEN_ENHANCED_REC = "featured-service-screen-v2";
    String TV_FEATURED_MOVIES_SCREEN            = "featured-movies-screen";
    String TV_FEATURED_MOVIES_SCREEN_ENHANCED_REC = "featured-movies-screen-v2";
    String TV_FEATURED_SERIES_SCREEN            = "featured-series-screen";
    String TV_FEATURED_SERIES_SCREEN_ENHANCED_REC = "featured-series-screen-v2";
    String OUTOFHOME_FEATURED_SCREEN            = "outofhome-featured-screen";
    String OUTOFHOME_FEATURED_SCREEN_ENHANCED_REC  = "outofhome-featured-screen-v2";
    String OUTOFHOME_TV_FEATURED_MOVIES_SCREEN = "outofhome-featured-movies-screen";
    String OUTOFHOME_TV_FEATURED_MOVIES_SCREEN_ENHANCED_REC = "outofhome-featured-movies-screen-v2";
    String OUTOFHOME_TV_FEATURED_SERIES_SCREEN = "outofhome-featured-series-screen";
    String OUTOFHOME_TV_FEATURED_SERIES_SCREEN_ENHANCED_REC = "outofhome-featured-series-screen-v2";
    String SHOP_OFFERS                          = "shop-offers";
    String HOME_SCREEN                          = "home-screen";
    String MARKETING_TILE                       = "marketing-tiles";
    String CHANNEL_B_TILE                       = "channel-b";
    String CHANNEL_LISTING                      = "channel-listing";
    
    @GET(AGGREGATOR_PATH + "/{carrierproductversion}/tile/{tile-id}.json")
    Observable<AggregatorTileListResponse.Tiles> getPromotizrTile(@Path("tile-id") String tileID,
            @Query("__internal__") String promotizrInternalFlag, @Query("config_params") String identifier);

    @GET(AGGREGATOR_PATH + "/{carrierproductversion}/tile/{tile-id}.json")
    Observable<AggregatorTileListResponse.Tiles> getTile(@Path("tile-id") String tileID,
            @Query("config_params") String identifier);

    /**
     * An overload that adds the x-app-options header; Retrofit leaves a null header value off the
     * request.
     */
    @GET(AGGREGATOR_PATH + "/{carrierproductversion}/tile/{tile-id}.json")
    Observable<AggregatorTileListResponse.Tiles> getTile(@Header("x-app-options") String header,
            @Path("tile-id") String tileID, @Query("config_params") String identifier);

    /**
     * Each map entry becomes its own query parameter; Retrofit throws IllegalArgumentException for
     * a null key or value in the map.
     */
    @GET(AGGREGATOR_PATH + "/{carrierproductversion}/tile-list-v2/{tile-list-id}.json")
    Observable<AggregatorTileListResponse> getTileListV2(@Path("tile-list-id") String tileID,
            @QueryMap Map<String, String> identifier);

    /**
     * Always fetches the home-screen list from the tile-list folder, not tile-list-v2; the
     * Cache-Control value is sent on the request as given.
     */
    @GET(AGGREGATOR_PATH + "/{carrierproductversion}/tile-list/home-screen.json")
    Observable<AggregatorTileListResponse> getPromotizrTiles(@Header("Cache-Control") String cacheControl,
            @Query("__internal__") String promotizrInternalFlag, @Query("config_params") String configParams);
    
    /**
     * The tile-list-v2 counterpart of getPromotizrTiles, which takes the list id as a path value
     * and the parameters as a query map.
     */
    @GET(AGGREGATOR_PATH + "/{carrierproductversion}/tile-list-v2/{tile-list-id}.json")
    Observable<AggregatorTileListResponse> getPromotizrTileListV2(@Header("Cache-Control") String cacheControl, @Path("tile-list-id") String tileListId,
            @Query("__internal__") String promotizrInternalFlag, @QueryMap Map<String, String> queryParams);

    /**
     * Returns a Single rather than an Observable, so one response or error arrives; each call
     * passes its own Authorization value, and the series and offer ids each go as one string.
     */
    @GET(AGGREGATOR_RECORDING_PATH + "/{profile_id}/scheduled_episodes")
    Single<ScheduledEpisodesResponse> getScheduledSeriesRecordingEpisodes(
            @Path("profile_id") String profileId,
            @Header("Authorization") String authHeader,
            @Query("series_ids") String seriesIds,
            @Query("offer_ids") String offerIds);
}
