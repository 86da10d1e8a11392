/*
 * Fetches aggregator tile lists and flattens them into a stream of individual tiles.
 * getFeaturedScreen issues one request for the featured screen, while getTileListWithParams wraps
 * a kind 0 TaskDispatcher that pages through a list batch by batch; both pass every response
 * through tileMapper, a kind 0 TileTransformer that relabels tiles and splits each response.
 * QueryDefaults fills the common query parameters, and the paging loop calls it again for every
 * batch.
 */
package app.tiles

import android.util.Base64
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ott.OttUtils
import com.symerex.client.connect.core.util.AppConfig
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.core.util.QueryParams
import com.symerex.client.connect.core.util.TimeRange
import com.symerex.client.connect.core.util.TimeRangeProvider
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import rx.Emitter
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import vending.VendingUtils

class TileRepository(val mAggregatorAPI: AggregatorAPI) : TileSource {

    /** The aggregator service the tiles come from. */
    val api: AggregatorAPI
        get() = mAggregatorAPI
    /**
     * Shared by every list call; turns each AggregatorTileListResponse into an Observable of its
     * tiles, or an empty one when a response has no tiles.
     */
    val tileMapper = TileTransformer(this, 0)

    /**
     * Unlike getTileList, this sends one request without length or next_tile_id and does not
     * follow next_tile_id in the response.
     */
    override fun getFeaturedScreen(): Observable<*> {
        val queryParams: QueryParams = QueryParams()
        QueryDefaults.applyDefaults(queryParams)
        val tileListV2: Observable<AggregatorTileListResponse> = mAggregatorAPI.getTileListV2(
            "featured-screen",
            queryParams.build()
        )
        return tileListV2.flatMap(tileMapper as Func1<AggregatorTileListResponse, Observable<AggregatorTileListResponse.Tiles>>)
    }

    override fun getTile(tileId: String): Observable<AggregatorTileListResponse.Tiles> {
        return mAggregatorAPI.getTile(
            tileId, Base64.encodeToString(
                ConnectUtils.getClientInfo().toByteArray(), 10
            )
        )
    }

    override fun getTileList(tileListId: String): Observable<AggregatorTileListResponse.Tiles> {
        return getTileListWithParams(tileListId, QueryParams())
    }

    override fun getTileListWithParams(
        tileListId: String,
        queryParams: QueryParams?
    ): Observable<AggregatorTileListResponse.Tiles> {
        // Nothing is requested until subscription; the blocking paging loop then runs on the
        // subscribing thread, and BUFFER queues batches the downstream has not yet requested.
        return Observable.create(
            TaskDispatcher(0, queryParams, this, tileListId) as Action1<Emitter<AggregatorTileListResponse>>, Emitter.BackpressureMode.BUFFER
        ).flatMap(tileMapper as Func1<AggregatorTileListResponse, Observable<AggregatorTileListResponse.Tiles>>)
    }

    object QueryDefaults {
        @JvmStatic
        fun applyDefaults(queryParams: QueryParams) {
            val params: HashMap<String, String> = queryParams.map
            if (!params.containsKey("regions")) {
                queryParams.put(
                    "regions",
                    (AppManager.dependencies as AppComponent).regionManager().getRegionIds()
                )
            }
            val str: String?
            str = if (AppServices.getClientConfig().getBoolean("filter_by_child_protection_rating")) {
                // Adds a sorted CSV of the configured parental ratings only when the config flag
                // is on and the CSV is non-empty.
                val m: String? = StringUtils.listToSortedCSV(AppConfig.getParentalRatings())
                if (StringUtils.isNotEmpty(m)) m else null
            } else null
            if (str != null && !str.isEmpty()) {
                queryParams.put("child_protection_rating", str)
            }
            if (ConnectUtils.isTimezoneRequired()) {
                val timeZone: String = TimeUtil.getCurrentTimeZoneOffsetFromGMT()
                queryParams.put("timezone", timeZone)
            }
            if (!params.containsKey("offer_ids")) {
                val vendingItems = VendingUtils.getVendingItems()
                if (StringUtils.hasElements(vendingItems)) {
                    queryParams.put("offer_ids", StringUtils.listToSortedCSV(vendingItems))
                }
            }
            // start_time and timeslice come from the current time range on every call, so repeated
            // calls can send different values.
            val startTimeRange: TimeRange = TimeRangeProvider.getTimeRange(true)
            queryParams.put("start_time", startTimeRange.startTime.toString())
            queryParams.put("timeslice", startTimeRange.timeslice.toString())
            val lineupIds: String? = OttUtils.getLineupIds()
            if (StringUtils.isNotEmpty(lineupIds)) {
                queryParams.put("lineup", lineupIds!!)
            }
            val propertyIds: String? = OttUtils.getOttProviderIds()
            if (StringUtils.isNotEmpty(propertyIds)) {
                queryParams.put("ott_provider_ids", propertyIds!!)
            }
        }
    }

    companion object {
        /**
         * Mutable static shared across all instances; nothing in this class reads or writes it.
         */
        @JvmField
        var featuredContent: List<ContentData>? = null

        /**
         * Each character outside A-Z, a-z and 0-9 is replaced when TileTransformer builds label
         * keys from tile names.
         */
        @JvmField
        val NON_ALPHANUMERIC_PATTERN: Regex = Regex("[^A-Za-z0-9]")

        /** The same pattern, under the name the Promotizr source uses. */
        @JvmField
        val nonAlphanumeric: Regex = NON_ALPHANUMERIC_PATTERN
    }
}
