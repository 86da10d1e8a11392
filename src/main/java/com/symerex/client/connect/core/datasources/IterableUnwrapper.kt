/*
 * Returns the sorted list unchanged so flatMapIterable can emit its items one by one.
 */
package com.symerex.client.connect.core.datasources

internal object IterableUnwrapper : Function1<List<ContentData>, Iterable<ContentData>> {
    override fun invoke(contentList: List<ContentData>): Iterable<ContentData> {
        return contentList
    }
}
