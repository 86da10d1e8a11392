package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.datasources.ContentData
import rx.Observable
import rx.functions.Func2

/**
 * Makes one page of two pages loaded side by side (ClearFieldsDismissListener calls [combine]):
 * the items of the first page, then those of the second that the first does not hold already,
 * at most [maxItems] when it is above 0.
 */
class PageCombiner @JvmOverloads constructor(@JvmField val maxItems: Int = 0) {

    /** The page made of the pages [first] and [second] send, once both are in. */
    @Suppress("UNCHECKED_CAST")
    fun zip(first: Observable<ContentPage>, second: Observable<ContentPage>): Observable<ContentPage> =
        Observable.zip(first, second, ClearFieldsDismissListener(this, 0) as Func2<ContentPage, ContentPage, ContentPage>)

    companion object {
        @JvmStatic
        fun combine(combiner: PageCombiner, first: ContentPage, second: ContentPage): ContentPage {
            val items = ArrayList<ContentData>(first.items)
            val keys = first.items.mapTo(HashSet()) { it.getContentKey() }
            for (item in second.items) {
                if (keys.add(item.getContentKey())) {
                    items.add(item)
                }
            }
            val limit = combiner.maxItems
            val kept = if (limit > 0 && items.size > limit) items.subList(0, limit).toList() else items
            return ContentPage(kept, first.offset, first.hasMore || second.hasMore || kept.size < items.size)
        }
    }
}
