/*
 * Packs a set of Rx functions into one class whose call picks its behaviour from the kind fixed at
 * construction, reading per-kind context from handler. Some kinds flatten data into Observables
 * for flatMap, some return Booleans for filtering, one fills a schedule, one builds a playback
 * stream, and any unlisted kind turns a Throwable into a diagnostic error using handler as an Int.
 * TileRepository uses kind 0; each caller must pair a kind with the handler and input types its
 * branch casts to.
 */
package app.tiles

import app.catchup.CatchupSource
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorRequest
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.aggregator.rest.Tile
import com.symerex.client.connect.core.datasources.AggregatorListDataSource
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.DataSourceResultMapper
import com.symerex.client.connect.core.datasources.MarketingDataSource
import com.symerex.client.connect.core.datasources.OfferDataSource
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.ProgramFactory
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.SearchHitDetails
import com.symerex.client.rest.diagcodes.toDiagnosticError
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import com.summitbroadband.tv.platform.R
import functions.ErrorTranslator
import requests.PlaybackRequest2
import rx.Observable
import schedule.ScheduleEntry
import schedule.ScheduleHolder
import results.ContentResult
import java.util.Locale

class TileTransformer : ErrorTranslator<Any?, Any?> {
    val handler: Any?
    val kind: Int

    constructor(handler: Any?, kind: Int) {
        this.kind = kind
        this.handler = handler
    }

    // functions.ErrorTranslator
    override fun call(o: Any?): Any? {
        return when (kind) {
            // Each tile name is looked up as a label key and replaced when a non-empty label
            // exists; for example "Top Picks!" lowercases to "top picks!", non-alphanumerics
            // become underscores, and the key is "aggregator_top_picks_". Tiles are renamed in
            // place before being emitted one by one.
            0 -> {
                val tr: AggregatorTileListResponse = o as AggregatorTileListResponse
                if (StringUtils.isEmpty(tr.tiles)) {
                    Observable.empty<Any?>()
                } else {
                    for (tiles in tr.tiles) {
                        var tileName: String = tiles.tile_name
                        val tileKey = "aggregator_" +
                                TileRepository.NON_ALPHANUMERIC_PATTERN
                                    .replace(tileName.lowercase(Locale.ROOT), "_")
                        val replaceTitle = (AppManager.dependencies as AppComponent).labels().getLabel(tileKey)
                        if (!replaceTitle.isEmpty()) tileName = replaceTitle
                        tiles.tile_name = tileName
                    }
                    Observable.from(tr.tiles)
                }
            }
            // Filter predicate matching a tile's name to the request's tile identifier, ignoring
            // case.
            1 -> {
                val request: AggregatorRequest = handler as AggregatorRequest
                java.lang.Boolean.valueOf(
                    (o as AggregatorTileListResponse.Tiles).tile_name.equals(request.getTileIdentifier(), ignoreCase = true)
                )
            }
            // Emits a header item built from the tile name first, then one item per tile item in
            // order, so a tile with three items yields four.
            2 -> {
                val t = o as AggregatorTileListResponse.Tiles
                val aggregatorTiles: MutableList<ContentData> = ArrayList()
                aggregatorTiles.add(ContentDataMapper.fromHeader(t.tile_name, null))
                for (tile: Tile in t.tile_items) {
                    aggregatorTiles.add(ContentDataMapper.fromTile(tile))
                }
                Observable.from(aggregatorTiles)
            }
            3 -> {
                val mktDs: MarketingDataSource = handler as MarketingDataSource
                val tiles = o as AggregatorTileListResponse.Tiles
                // hasMore is cleared on both outcomes; an empty tile list becomes a DATA_ERROR
                // carrying the no_data_error string rather than an empty stream.
                mktDs.hasMore = false
                if (StringUtils.hasElements(tiles.tile_items)) {
                    Observable.from(tiles.tile_items)
                } else Observable.error(
                    SimpleException(
                        ErrorType.DATA_ERROR,
                        mktDs.source.getString(R.string.no_data_error)
                    )
                )
            }
            4 -> {
                val ods: OfferDataSource = handler as OfferDataSource
                val vendingItems = o as Collection<Any?>
                // All vending items arrive in one collection, so hasMore is set false before they
                // are emitted individually.
                ods.hasMore = false
                Observable.from(vendingItems)
            }
            5 -> {
                val result: SearchHitDetails = o as SearchHitDetails
                val pr: ProgramData? = result.result.program
                // A hit passes only when it has a program that RecordingUtils deems recordable and
                // a non-null channel.
                java.lang.Boolean.valueOf(pr != null && RecordingUtils.isRecordable(pr) && result.result.channel != null)
            }
            6 -> {
                val tileContentSource: ContentDataSource<*> = handler as ContentDataSource<*>
                val result: ContentResult = o as ContentResult
                // Copies the result's hasMore onto the source before flattening, so the flag is
                // updated even when no items are emitted.
                tileContentSource.hasMore = result.hasMore
                val contentDataList: List<ContentData> = result.items
                if (StringUtils.hasElements(contentDataList)) Observable.from(contentDataList) else Observable.empty<Any?>()
            }
            8 -> {
                val seasonNumber: String = handler as String
                val seasons: ContentData = o as ContentData
                // Filter keeping items whose season number equals the handler's string, ignoring
                // case.
                java.lang.Boolean.valueOf(
                    seasonNumber.equals(
                        ContentDataUtils.getSeasonNumber(seasons),
                        ignoreCase = true
                    )
                )
            }
            9 -> {
                val sourceData: ScheduleHolder = handler as ScheduleHolder
                val mainSchedule: MutableList<ScheduleEntry> = o as MutableList<ScheduleEntry>
                // Collects the channel ids already present so each EPG channel missing from the
                // schedule gets a filler entry; with A and B scheduled and A, B, C in the EPG,
                // only C is appended.
                val idList = HashSet<String?>()
                for (s in mainSchedule) {
                    idList.add(s.channel.channelId)
                }
                for (channel: EpgChannel in AppManager.bootstrap.epg().getChannels()) {
                    if (idList.contains(channel.channelId)) continue
                    val programData: ContentData = ContentDataMapper.fromPrograms(
                        ProgramFactory.createFillerPrograms(
                            TimeUtil.alignedTime(30),
                            1800L,
                            channel.channelId
                        )
                    )
                    mainSchedule.add(ScheduleEntry(channel, programData))
                }
                // The input list itself is extended and also stored on the holder, so the caller
                // and the holder share one list.
                sourceData.entries = mainSchedule
                mainSchedule
            }
            10 -> {
                val dataSourceSpecifier: CatchupSource = handler as CatchupSource
                val observable = o as Observable<Any?>
                val resultMapper = DataSourceResultMapper(dataSourceSpecifier, 17)
                // Wraps the incoming Observable so it emits only until the DataSourceResultMapper
                // built from the handler first returns false.
                observable.takeWhile(resultMapper as rx.functions.Func1<Any?, Boolean>)
            }
            11 -> {
                val g: PlaybackHelper = handler as PlaybackHelper
                val ch: EpgChannel = o as EpgChannel
                // Maps a channel to a playback stream by converting it to ContentData and wrapping
                // that in a PlaybackRequest2.
                g.createPlaybackObservable(
                    PlaybackRequest2(
                        ContentDataMapper.fromChannel(
                            ch
                        )
                    )
                )
            }
            else -> toDiagnosticError(handler as Int, o as Throwable)
        }
    }
}
