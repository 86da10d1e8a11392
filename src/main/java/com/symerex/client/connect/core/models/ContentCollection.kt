package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData
import rx.Observable

/**
 * Both lists are mutable and exposed as-is; subclasses and callers share the same instances.
 */
abstract class ContentCollection {

    val pendingItems = ArrayList<ContentData>()

    val loadedItems = ArrayList<ContentData>()

    abstract fun fetchContent(): Observable<ContentData>

    /**
     * Loads the content of [fetchContent] from the start (both lists are emptied when the load is
     * subscribed, so a load again does not keep items twice) and emits it as one row group: a
     * ContentData whose carousel holds the items, under the title of the first (shared assets
     * share it).
     */
    fun load(): Observable<ContentData> = Observable.defer {
        pendingItems.clear()
        loadedItems.clear()
        fetchContent()
    }.toList().map { items ->
        val group = ContentData()
        group.title = items.firstOrNull()?.getTitle()
        group.carouselContentData.addAll(items)
        group
    }
}
