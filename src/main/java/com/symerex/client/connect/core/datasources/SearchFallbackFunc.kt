package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.log.Logger2

/**
 * Stands in for a failed search: the failure is logged and an ERROR item, which rows show as
 * "no results", takes the place of the results. [kind] tells the call sites apart.
 */
class SearchFallbackFunc(val kind: Int) : rx.functions.Func1<Throwable?, ContentData> {

    override fun call(error: Throwable?): ContentData {
        Logger2.getInstance().error("SearchFallbackFunc", "search failed: {}", error)
        val item = ContentData()
        item.type = ContentData.Type.ERROR
        item.description = error?.message
        return item
    }
}
