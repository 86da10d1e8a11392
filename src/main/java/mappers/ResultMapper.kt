package mappers

import com.symerex.client.connect.core.datasources.ContentDataSource
import results.ContentResult
import rx.Observable

/**
 * Emits the items of a loaded [ContentResult] one by one and passes on to [source] whether more
 * pages follow. [kind] tells the call sites apart.
 */
class ResultMapper(val source: ContentDataSource<*>, val kind: Int) : rx.functions.Func1<Any?, Observable<Any?>> {

    override fun call(o: Any?): Observable<Any?> {
        val result = o as ContentResult?
        if (result == null || result.items.isEmpty()) {
            source.hasMore = false
            return Observable.empty()
        }
        source.hasMore = result.hasMore
        return Observable.from(result.items)
    }
}
