package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.NetworkData
import com.symerex.client.rest.data.OfferDetailsResponse
import rx.Observable
import rx.functions.Func1

/**
 * Mapping step of a data source's loading chain; the kind tells the call sites apart, and
 * [target] is the data source for the kinds that need one.
 */
class DataSourceFunction<T, R>(@JvmField val target: Any?, @JvmField val kind: Int) : Func1<T, R> {
    constructor(kind: Int) : this(null, kind)

    @Suppress("UNCHECKED_CAST")
    override fun call(value: T): R {
        return when (kind) {
            // A single item (a program by id) is the whole result, so paging ends.
            0 -> {
                (target as ContentDataSource<*>).hasMore = false
                value as R
            }
            // A page of networks of a NetworkSearchDataSource: paging goes on while names are
            // left, and each network becomes a content item.
            1 -> {
                val source = target as NetworkSearchDataSource
                val networks = (value as List<*>?) ?: emptyList<Any?>()
                source.hasMore = source.offset + NETWORK_PAGE_SIZE < source.loadedItems.size
                Observable.from(networks.map { ContentDataMapper.fromNetwork(it as NetworkData) }) as R
            }
            // The offers of an offer details answer; none when it carries no list.
            24 -> ((value as OfferDetailsResponse).offers ?: emptyList<Any>()) as R
            else -> throw IllegalArgumentException("DataSourceFunction: no mapping of kind $kind")
        }
    }

    companion object {
        /** Networks looked up per page. */
        const val NETWORK_PAGE_SIZE = 30
    }
}
