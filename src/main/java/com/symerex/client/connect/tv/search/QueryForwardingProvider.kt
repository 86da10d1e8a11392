package com.symerex.client.connect.tv.search

import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ObjectAdapter

/**
 * Decorates a search result provider. Queries the delegate as required, but also notifies an rx PublishSubject of changes
 * to the search query.
 *
 * @param delegate Search Results delegate
 * @param holder Search Results holder
 */
class QueryForwardingProvider(
    val delegate: SearchSupportFragment.SearchResultProvider,
    val holder: SearchQueryHolder
) : SearchSupportFragment.SearchResultProvider {
    override fun getResultsAdapter(): ObjectAdapter {
        return delegate.resultsAdapter
    }

    /**
     * Query changes go only to the publisher, never to the delegate. With no publisher set they
     * are dropped.
     */
    override fun onQueryTextChange(newQuery: String): Boolean {
        holder.queryPublisher?.onNext(newQuery)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return delegate.onQueryTextSubmit(query)
    }
}
