/*
 * Fetches channels from an on-demand search and returns them as a single page of up to 25 results.
 * The request gets the content rating, the paging and, when the caller set none, the user's
 * regions. Each search response is then paired with the observed user and flat-mapped into content
 * data.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.AppConfig
import combine.CombineFunction
import app.core.AppComponent
import rx.Observable

/**
 * DataSource implementation for getting channels from search.
 */
class ChannelSearchResultDataSource :
    ContentDataSource<SearchRequest>(ContentDataSource.Type.CHANNEL_SEARCH_RESULT, SearchRequest::class.java) {

    init {
        this.pageSize = 25
    }

    override fun createObservable(requestData: Any): Observable<ContentData> {
        val request = requestData as SearchRequest
        AppConfig.applyContentRating(request)
        request.setPaging(offset, pageSize)

        // Regions set by the caller are kept; the region manager's regions are only a default.
        if (!request.params.containsKey("regions")) {
            request.setRegions((AppManager.dependencies as AppComponent).regionManager().getRegions())
        }
        val repo = AppManager.bootstrap!!.getOnDemandApi()

        // A request with no parameters becomes an error, and zip passes it on to the subscriber.
        val searchDataObservable = if (request.getParameters().size == 0)
            Observable.error(Exception("Request parameters are invalid"))
        else
            repo.search(request).map(ResponseMapper(19))
        return Observable.zip(
            searchDataObservable,
            AppManager.bootstrap!!.userService().observeUser(),
            CombineFunction(23)
        )
            .flatMap(RxFuncAdapter(CreateObservableMapper, 2) as rx.functions.Func1<Any?, Observable<*>>) as Observable<ContentData>
    }

    /**
     * The source reports itself as unpaginated, so only the first page, starting at the current
     * offset, is requested.
     */
    override fun isPaginated(): Boolean {
        return false
    }
}
