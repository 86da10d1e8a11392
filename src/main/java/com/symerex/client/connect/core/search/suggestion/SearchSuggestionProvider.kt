package com.symerex.client.connect.core.search.suggestion

import com.symerex.client.connect.core.ondemand.SearchRepository
import com.symerex.client.connect.core.ondemand.SearchRequest
import rx.Single

/** The search service's suggestions ([SuggestionProvider.Type.SEARCH]) for the text typed so far. */
class SearchSuggestionProvider(private val repository: SearchRepository) : SuggestionProvider {

    override val type = SuggestionProvider.Type.SEARCH

    /**
     * Asks the search service for suggestions matching the typed query text.
     */
    override fun suggestions(query: String): Single<List<*>> {
        val request = SearchRequest()
        request.parameters["q"] = query
        // toSingle fails when the source emits no item or more than one; the list's element type
        // is not checked.
        return repository.getSearchSuggestions(request).toSingle().map { it as List<*> }
    }
}
