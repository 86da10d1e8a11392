package com.symerex.client.connect.core.search.suggestion

import rx.Single

/**
 * A source of search suggestions for the text typed so far. [Type] tells the lists apart, so a
 * screen can show the recent searches and the server's suggestions in their own places.
 */
interface SuggestionProvider {
    enum class Type {
        /** The profile's own recent searches that match the text. */
        RECENT,

        /** Search terms suggested by the server for the text. */
        SEARCH
    }

    val type: Type

    fun suggestions(query: String): Single<List<*>>
}
