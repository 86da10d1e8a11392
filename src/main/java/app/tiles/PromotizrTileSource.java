/*
 * Fetches aggregator tiles from the Promotizr endpoints of AggregatorAPI, sending the configured
 * promotizrKey with each request. Single tiles are requested together with the user id, while the
 * list and featured-screen calls share fetchTilesFromApi. That method applies the query defaults
 * and turns each response into a stream of individual tiles through TileMapper kind 0.
 */
package app.tiles;

import android.util.Base64;

import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.connect.core.util.QueryParams;
import com.symerex.client.rest.MobiRestConnector;

import kotlin.text.Regex;

import rx.Observable;

public final class PromotizrTileSource implements TileSource {

    public final AggregatorAPI api;
    public final String promotizrKey;

    public PromotizrTileSource(AggregatorAPI api, String promotizrKey) {
        this.api = api;
        this.promotizrKey = promotizrKey;
    }

    @Override
    public Observable<AggregatorTileListResponse.Tiles> getTile(String tileId) {
        // The user id is sent Base64-encoded with the URL-safe alphabet and no line breaks, so it
        // can travel in a request.
        String base64UserId = Base64.encodeToString(
                ConnectUtils.getUserId().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        return api.getPromotizrTile(tileId, promotizrKey, base64UserId);
    }

    @Override
    public Observable<AggregatorTileListResponse.Tiles> getTileList(String tileId) {
        return fetchTilesFromApi(tileId, new QueryParams());
    }

    @Override
    public Observable<AggregatorTileListResponse.Tiles> getTileListWithParams(String tileId, QueryParams params) {
        return fetchTilesFromApi(tileId, params);
    }

    @Override
    public Observable getFeaturedScreen() {
        // The featured screen is the tile list fetched with the fixed id "featured-screen" and no
        // extra parameters.
        return fetchTilesFromApi("featured-screen", new QueryParams());
    }

    public Observable<AggregatorTileListResponse.Tiles> fetchTilesFromApi(String imgSize, QueryParams params) {
        Regex p = TileRepository.nonAlphanumeric;
        // Defaults are applied before params is turned into the request map.
        TileRepository.QueryDefaults.applyDefaults(params);
        // Uses the default cache time; TileMapper kind 0 then emits each tile with a localized
        // name, or an error when the response has none.
        return api.getPromotizrTileListV2(
                MobiRestConnector.CACHE_TIME_DEFAULT,
                imgSize,
                promotizrKey,
                params.toMap()
        ).flatMap(new TileMapper(this, 0));
    }
}
