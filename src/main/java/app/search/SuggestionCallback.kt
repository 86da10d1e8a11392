/*
 * Hands a one-shot suggestion result to the fragment, passing null on error so the fragment gets a
 * reply either way, then unsubscribes.
 */
package app.search

import com.symerex.client.connect.core.search.suggestion.SuggestionProvider
import com.symerex.client.connect.mobile.search.suggestion.SuggestionFragment

import rx.SingleSubscriber

class SuggestionCallback(val fragment: SuggestionFragment, val type: SuggestionProvider.Type): SingleSubscriber<List<*>>() {
    override fun onSuccess(suggestions: List<*>) {
        fragment.showSuggestions(suggestions, type)
        unsubscribe()
    }

    override fun onError(throwable: Throwable) {
        fragment.showSuggestions(null, type)
        unsubscribe()
    }
}
