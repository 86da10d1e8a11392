package com.symerex.client.connect.tv.search

import androidx.leanback.app.l_2
import androidx.leanback.widget.d0_2

/**
 * Decorates a search result provider. Queries the delegate as required, but also notifies an rx PublishSubject of changes
 * to the search query.
 *
 * @param delegate Search Results delegate
 * @param holder Search Results holder
 */
class QueryForwardingProvider(
    val delegate: l_2.i_2,
    val holder: SearchQueryHolder
) : l_2.i_2 {
    override fun l0(): d0_2 {
        return delegate.l0()
    }

    /**
     * Query changes go only to the publisher, never to the delegate. With no publisher set they
     * are dropped.
     */
    override fun onQueryTextChange(newQuery: String) {
        holder.queryPublisher?.onNext(newQuery)
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return delegate.onQueryTextSubmit(query)
    }
}
