package feed

import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.models.ContentPage
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Loads a feed page by page from [dataSource] with [request]: each page is handed on with its
 * loader (ClearFieldsDismissListener kind 0 makes the [FeedPageResult]).
 */
class FeedLoader(@JvmField val dataSource: ContentDataSource<*>, @JvmField val request: Any?) {

    /** Whether pages are left to load. */
    fun hasMore(): Boolean = dataSource.hasMore()

    /** Loads the next page. */
    @Suppress("UNCHECKED_CAST")
    fun loadPage(): Single<FeedPageResult> {
        val offset = dataSource.offset
        return RxJavaInterop.toV3Observable(dataSource.getData(request))
            .subscribeOn(Schedulers.io())
            .toList()
            .map { items: List<ContentData> -> ContentPage(items, offset, dataSource.hasMore()) }
            .map(ClearFieldsDismissListener(this, 0) as Function<ContentPage, FeedPageResult>)
    }

    /** Starts again from the first page. */
    fun reset() {
        dataSource.reset()
    }
}
