package com.symerex.client.connect.core.search

import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.datasources.ContentData
import rx.Observable
import rx.Subscription
import rx.functions.Action1

/**
 * Runs a search and tells [callback] how it went: its results, or its failure
 * (ClearFieldsDismissListener kind 9).
 */
class SearchModel {

    /** Hears the outcome of a search. */
    interface Callback {
        fun onSearchResults(results: List<ContentData>)

        fun onSearchFailed(error: Throwable)
    }

    @JvmField
    var callback: Callback? = null

    private var running: Subscription? = null

    /** Searches with [results] (the search's request), in place of a search still running. */
    @Suppress("UNCHECKED_CAST")
    fun search(results: Observable<List<ContentData>>) {
        running?.unsubscribe()
        running = results.subscribe({ found -> callback?.onSearchResults(found) },
            ClearFieldsDismissListener(this, 9) as Action1<Throwable>)
    }

    /** Drops a search still running; its outcome is not told. */
    fun cancel() {
        running?.unsubscribe()
        running = null
    }
}
