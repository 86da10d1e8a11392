package com.symerex.client.connect.core.modules.models

import app.tiles2.TemplateTileList
import com.symerex.client.connect.core.location.LocationActionRunnable
import com.symerex.client.connect.core.log.Logger2

/**
 * The modules (tile lists) of the tiles aggregator that a screen shows, as its [source] loads
 * them. Each load starts afresh: the earlier items are dropped when it starts.
 */
class TilesAggregatorModuleModel(private val source: ModuleSource) {

    /** The tile lists loaded so far, in load order. */
    val items: MutableList<TemplateTileList> = ArrayList()

    fun log(message: String) {
        Logger2.getInstance().debug(BaseModuleSource.moduleClassName, message)
    }

    /** Loads the modules with the given ids into [items]; each is emitted as it arrives. */
    fun load(vararg moduleGuids: String): rx.Observable<TemplateTileList> =
        source.loadModules(*moduleGuids)
            .doOnSubscribe(LocationActionRunnable(this, 5))
            .doOnNext { items.add(it) }
}
