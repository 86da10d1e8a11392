package com.symerex.client.connect.tv.search

import android.view.View
import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.SearchBar
import com.summitbroadband.tv.platform.R

/**
 * The views of the TV search screen around leanback's search fragment: the root view, the search
 * bar and the recent searches (kept by [searchController]). The bar reports to a
 * [SearchBarDelegate]: query changes and keyboard dismissal go to [searchBarListener], a
 * submitted query is recorded in the history and then published by [submitQuery].
 */
class SearchViews(
    val rootView: View?,
    private val searchFragment: SearchSupportFragment,
    private val host: SearchFragment,
) {
    /** The history of searches; choosing a recent search runs it again. */
    val searchController: SearchController = SearchController(object : SearchController.RecentSearchListener {
        override fun onSearchSubmitted(query: String) {
            searchFragment.setSearchQuery(query, true)
        }
    })

    /** The bar of the search fragment (its view must exist). */
    val searchBar: SearchBar
        get() = searchFragment.requireView().findViewById(R.id.lb_search_bar)

    /** Told of query changes and keyboard dismissal; by default the host's query handling. */
    var searchBarListener: SearchBar.SearchBarListener? = object : SearchBar.SearchBarListener {
        override fun onSearchQueryChange(query: String) {
            host.onQueryTextChange(query)
        }

        override fun onSearchQuerySubmit(query: String) {
            host.onQueryTextSubmit(query)
        }

        override fun onKeyboardDismiss(query: String) {
            searchBar.requestFocus()
        }
    }

    /** Publishes a submitted query to the screen's search. */
    fun submitQuery(query: String) {
        host.queryHolder.queryPublisher?.onNext(query)
    }

    /** The screen came to the front: the bar reports to this screen. */
    fun onStart() {
        if (searchFragment.view != null) {
            searchBar.setSearchBarListener(SearchBarDelegate(this))
        }
    }

    /** A spoken query arrived: the bar takes the focus back from the microphone. */
    fun onVoiceResult() {
        if (searchFragment.view != null) {
            searchBar.requestFocus()
        }
    }
}
