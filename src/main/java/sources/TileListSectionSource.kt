package sources

import app.core.AppComponent
import app.tiles2.TemplateTileList
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.util.QueryParams
import rx.Observable
import rx.schedulers.Schedulers

/**
 * The sections of an aggregator tile list (home-screen, featured-screen, featured-network-screen...):
 * each tile is one section, with the tile's items, its name as header, its type as template and
 * its query (what See All loads) as subtitle.
 */
class TileListSectionSource(
    private val tileListId: String,
    private val pageName: String,
    private val title: String,
    private val params: QueryParams,
) : SectionSource {

    override fun observeSections(): Observable<TemplateTileList> =
        (AppManager.dependencies as AppComponent).getAggregator().getTileListWithParams(tileListId, params)
            .map { tiles ->
                val items = (tiles.tile_items ?: emptyList()).map { ContentDataMapper.fromTile(it) }
                TemplateTileList(tiles.tile_name, tiles.tile_id, tiles.tile_query, items, tiles.tile_type ?: "landscape").also {
                    it.showHeader = true
                    it.showFooter = true
                }
            }
            .subscribeOn(Schedulers.io())

    override fun pageName(): String = pageName

    override fun title(): String = title
}
