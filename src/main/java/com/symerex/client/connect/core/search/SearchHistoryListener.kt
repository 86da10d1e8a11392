package com.symerex.client.connect.core.search

/**
 * Told when the list of recent searches changes.
 */
interface SearchHistoryListener {
    /** The history was loaded or refreshed; [recentSearches] is the whole list, newest first. */
    fun onHistoryUpdated(recentSearches: MutableList<String>)

    /** A search was added to the history; [recentSearches] is the whole list, newest first. */
    fun onHistoryChanged(recentSearches: MutableList<String>)
}
