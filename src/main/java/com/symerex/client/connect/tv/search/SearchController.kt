/*
 * Records submitted searches and keeps the recent search list in step with stored search history.
 * search skips empty queries and logs a SearchEvent only when the query differs from the last one
 * logged. It adds every non-empty query to the history store. The store's two callbacks both
 * replace the adapter's list and notify it. The adapter is created after the store, filled from
 * the store's recent searches at that point.
 */
package com.symerex.client.connect.tv.search

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.browse.SearchEvent
import com.symerex.client.connect.core.search.SearchHistoryListener
import com.symerex.client.util.StringUtils
import app.core.AppComponent
import search.SearchHistory

class SearchController
/**
 * Search Controller
 *
 * @param recentSearchListener Event Listener for Recent Search Notifications
 */(recentSearchListener: RecentSearchListener) {
    interface RecentSearchListener {
        fun onSearchSubmitted(query: String)
    }

    val searchStore: SearchHistory

    /**
     * Recent Search List Adapter
     */
    lateinit var listAdapter: RecentSearchAdapter

    /**
     * Last Query
     */
    var lastQuery: String?

    init {
        this.lastQuery = null

        this.searchStore = SearchHistory(
            (AppManager.dependencies as AppComponent).storage(),
            (AppManager.dependencies as AppComponent).session(),
            object : SearchHistoryListener {
                override fun onHistoryUpdated(recentSearches: MutableList<String>) {
                    // The incoming list is copied before the adapter's list is cleared, so the
                    // contents survive even if both names refer to the same list.
                    val recent: MutableList<String> = ArrayList(recentSearches)
                    listAdapter.recentSearches.clear()
                    listAdapter.recentSearches.addAll(recent)
                    listAdapter.notifyDataSetChanged()
                }

                override fun onHistoryChanged(recentSearches: MutableList<String>) {
                    val recent: MutableList<String> = ArrayList(recentSearches)

                    listAdapter.recentSearches.clear()
                    listAdapter.recentSearches.addAll(recent)
                    listAdapter.notifyDataSetChanged()
                }
            }
        )

        // listAdapter is lateinit, so a history callback arriving before this assignment would
        // throw UninitializedPropertyAccessException.
        this.listAdapter = RecentSearchAdapter(recentSearchListener, this.searchStore.recentSearches)
    }

    fun search(query: String) {
        if (StringUtils.isEmpty(query)) {
            return
        }

        // Repeating "news" twice in a row logs one SearchEvent but calls addRecentSearch both
        // times.
        if (query != lastQuery) {
            Logger2.getInstance().log(SearchEvent(query))
            this.lastQuery = query
        }

        this.searchStore.addRecentSearch(query)
    }
}
