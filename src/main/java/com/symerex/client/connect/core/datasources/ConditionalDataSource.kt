/*
 * Puts a recommendations source and a second content source behind one data source, and picks
 * which one to use on the first fetch after construction or reset. createRequest pairs both
 * sources' requests in a FallbackCompositeRequest, and fetchData reads the original or the
 * fallback half from it. When the primary source is picked, a deferred CallableAdapter built with
 * this source and the composite request takes over if the primary stream emits nothing. Later
 * fetches page through the active source with the request stored on the first call.
 */
package com.symerex.client.connect.core.datasources

/**
 * Serves data from either the primary or the secondary source, chosen by [primaryFirst] on the first request.
 */
open class ConditionalDataSource(
    primarySource: RecommendationsDataSource,
    secondarySource: ContentDataSource<*>,
    val primaryFirst: Boolean
) : ContentDataSource<Any?>(primarySource.type, null) {

    var key: Any? = null
    val primarySource: ContentDataSource<*> = primarySource
    val secondarySource: ContentDataSource<*> = secondarySource
    var isFirst = true
    /**
     * Starts on the same source fetchData will pick, so hasMore and isExhausted answer for the
     * right source even before the first fetch.
     */
    var activeSource: ContentDataSource<*> = if (!primaryFirst) secondarySource else primarySource

    final override fun reset() {
        // Makes the next fetchData pick its source and store its key again; activeSource and key
        // keep their old values until then.
        isFirst = true
        primarySource.reset()
        secondarySource.reset()
    }

    @Suppress("UNCHECKED_CAST")
    final override fun fetchData(request: Any?): rx.Observable<ContentData> {
        val allRecommendations = request as FallbackCompositeRequest<*>?
        var initialRequest = allRecommendations?.originalRequest
        val fallbackRequest = allRecommendations?.fallbackRequest
        if (isFirst) {
            isFirst = false
            val source = if (primaryFirst) primarySource else secondarySource
            activeSource = source
            if (!primaryFirst) {
                // Starting with the secondary source means sending it the fallback half of the
                // composite request.
                initialRequest = fallbackRequest
            }
            key = initialRequest

            if (source == primarySource) {
                // switchIfEmpty subscribes to the deferred fallback only if the primary stream
                // completes without items.
                return (source as ContentDataSource<Any?>).getData(initialRequest)
                    .switchIfEmpty(rx.Observable.defer(CallableAdapter(1, this, allRecommendations) as rx.functions.Func0<rx.Observable<ContentData>>))
            }
        }

        // After the first call the request argument goes unused, and the key stored then is sent
        // again.
        return (activeSource as ContentDataSource<Any?>).getData(key)
    }

    final override fun createRequest(): Any {
        return FallbackCompositeRequest(primarySource.createRequest(), secondarySource.createRequest())
    }

    final override fun hasMore(): Boolean {
        return activeSource.hasMore()
    }

    final override fun isExhausted(): Boolean {
        return activeSource.isExhausted()
    }

    final override fun setPageSize(length: Int) {
        primarySource.pageSize = length
        secondarySource.pageSize = length
    }
}
