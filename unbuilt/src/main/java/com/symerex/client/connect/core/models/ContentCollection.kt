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
}
