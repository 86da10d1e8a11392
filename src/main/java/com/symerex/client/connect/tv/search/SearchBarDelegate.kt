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
 */(val owner: SearchViews) : SearchBar.SearchBarListener {
    override fun onSearchQueryChange(query: String) {
        // searchBarListener must be set before the bar reports events, or this throws.
        owner.searchBarListener!!.onSearchQueryChange(query)
    }

    override fun onKeyboardDismiss(query: String) {
        owner.searchBarListener!!.onKeyboardDismiss(query)
    }

    // The query is recorded in history, and logged when new, before it is submitted.
    override fun onSearchQuerySubmit(query: String) {
        owner.searchController.search(query)
        owner.submitQuery(query)
    }
}
