package com.symerex.client.connect.mobile.tablet

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Observable
import selection.SeriesChannelSelection

/**
 * Looks up the content of the featured screen: the items with the given ids, from the on-demand
 * service. A failed lookup is logged and gives no items.
 */
class FeaturedRepository {

    fun search(vararg ids: String): Observable<List<ContentData>> {
        if (ids.isEmpty()) return Observable.just(emptyList())
        val lookup = AppManager.bootstrap.getOnDemandApi().lookup(SeriesChannelSelection(ids.toList()))
            .map { result -> result.items ?: emptyList<ContentData>() }
        return RxJavaInterop.toV3Observable(lookup)
            .map { it as List<ContentData> }
            .onErrorReturn { error ->
                Logger2.getInstance().error("FeaturedRepository", "Featured lookup failed: {}", error)
                emptyList()
            }
    }
}
