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
     * Streams the content of [fetchContent] from the start: both lists are emptied when the load
     * is subscribed, so a load again does not keep items twice.
     */
    fun load(): Observable<ContentData> = Observable.defer {
        pendingItems.clear()
        loadedItems.clear()
        fetchContent()
    }
}
