package app.tiles

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.util.QueryParams
import rx.Observable

/**
 * Tile list methods emit Tiles one by one; the featured screen stream's element type is left open.
 */
interface TileSource {
    fun getFeaturedScreen(): Observable<*>

    /** The featured screen's tiles, as the featured data source names them (see [getFeaturedScreen]). */
    fun getFeatured(): Observable<*> = getFeaturedScreen()

    fun getTile(tileId: String): Observable<AggregatorTileListResponse.Tiles>
    fun getTileList(tileListId: String): Observable<AggregatorTileListResponse.Tiles>
    fun getTileListWithParams(tileListId: String, queryParams: QueryParams?): Observable<AggregatorTileListResponse.Tiles>
}
