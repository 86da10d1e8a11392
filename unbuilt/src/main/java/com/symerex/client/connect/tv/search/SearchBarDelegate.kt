package com.symerex.client.connect.tv.search

import androidx.leanback.widget.SearchBar

/**
 * Delegate that Binds to the [SearchBar] to the [SearchViews]
 */
class SearchBarDelegate
/**
 * Search Bar delegate
 *
 * @param owner Views Owner
 */(val owner: SearchViews) : SearchBar.k_2 {
    override fun b(query: String) {
        // searchBarListener must be set before the bar reports events, or this throws.
        owner.searchBarListener!!.b(query)
    }

    override fun a(query: String) {
        owner.searchBarListener!!.a(query)
    }

    // The query is recorded in history, and logged when new, before it is submitted.
    override fun c(query: String) {
        owner.searchController.search(query)
        owner.submitQuery(query)
    }
}
