package com.symerex.client.connect.core

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.Logger2
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Loads the items of a list page by page from [dataSource]: [makeRequest] builds the request of
 * the query typed now (null for none), and each page goes to [onPage] on the main thread. A new
 * query ([handleQuery]) starts the paging over.
 */
class PagedContentLoader(
    @JvmField val dataSource: ContentDataSource<*>,
    private val makeRequest: (String?) -> Any?,
    private val onPage: (List<ContentData>, Boolean) -> Unit
) {
    companion object {
        const val TAG = "PagedContentLoader"

        /** [query] was typed: the list starts over with its first page. */
        @JvmStatic
        fun handleQuery(loader: PagedContentLoader, query: String) {
            loader.query = query
            loader.restart()
        }
    }

    /** The query the items are loaded for; null for none. */
    @JvmField
    var query: String? = null

    private var request: Any? = null
    private var loading: Subscription? = null

    /** Drops what is loading and loads the first page again. */
    fun restart() {
        loading?.unsubscribe()
        loading = null
        dataSource.reset()
        request = makeRequest(query)
        loadNextPage()
    }

    /** Loads the next page, unless one is loading or every page is in. */
    fun loadNextPage() {
        if (loading?.isUnsubscribed == false || dataSource.isExhausted()) return
        val first = dataSource.offset == 0
        loading = dataSource.getData(request)
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                loading = null
                onPage(items, first)
            }, { error ->
                loading = null
                Logger2.getInstance().error(TAG, "Failed to load more data with error: {}", error)
            })
    }

    /** Stops a page still loading. */
    fun release() {
        loading?.unsubscribe()
        loading = null
    }
}
