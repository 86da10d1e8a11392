/*
 * Wires a search box to suggestions and results. Each edit sends the trimmed text to every
 * provider, whose replies go to a child SuggestionFragment, and a tap on a suggestion runs search,
 * which lists the names found below the box. Suggestion requests are held in one
 * CompositeSubscription and the search in one Subscription, so each new edit or search cancels the
 * one before, and the view's destruction cancels both.
 */
package com.symerex.client.connect.mobile.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.search.SuggestionCallback
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.search.suggestion.SearchSuggestionProvider
import com.symerex.client.connect.core.search.suggestion.SuggestionProvider
import com.symerex.client.connect.mobile.search.suggestion.SuggestionFragment
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * The phone's search: as the user types, the suggestions of each [SuggestionProvider] are shown
 * under the box ([SuggestionFragment]); choosing one searches for it and lists what was found.
 */
class MobileSearchFragment : Fragment() {

    /**
     * Created on first use, from the bootstrap's on-demand API.
     */
    private val providers: List<SuggestionProvider> by lazy {
        listOf(SearchSuggestionProvider(AppManager.bootstrap.getOnDemandApi()))
    }
    /**
     * clear() unsubscribes its requests but, unlike unsubscribe(), leaves it open to new ones, so
     * it can serve a later view too.
     */
    private val suggesting = CompositeSubscription()
    private var searching: Subscription? = null

    lateinit var searchBox: EditText
    lateinit var suggestionFragment: SuggestionFragment
    lateinit var results: LinearLayout

    /** The search box, the suggestions under it, then the results. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val page = LinearLayout(context)
        page.orientation = LinearLayout.VERTICAL
        searchBox = EditText(context)
        searchBox.setHint(R.string.menu_search)
        searchBox.setSingleLine()
        page.addView(searchBox)
        // This frame must stay the second child of page, since onViewCreated finds it with
        // getChildAt(1); it gets a generated id because the fragment transaction needs a container
        // id.
        val suggestions = FrameLayout(context)
        suggestions.id = View.generateViewId()
        page.addView(suggestions)
        results = LinearLayout(context)
        results.orientation = LinearLayout.VERTICAL
        page.addView(results)
        return page
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        suggestionFragment = SuggestionFragment()
        suggestionFragment.listener = SuggestionFragment.Listener { search(it) }
        // commitNow runs the transaction before returning, so the child is in place before the
        // first edit arrives.
        childFragmentManager.beginTransaction().replace((view as ViewGroup).getChildAt(1).id, suggestionFragment).commitNow()
        searchBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Whitespace-only text trims to empty, which clears the suggestions.
            override fun afterTextChanged(s: Editable?) = suggest(s?.toString()?.trim() ?: "")
        })
    }

    /** Asks every provider for the suggestions of [query]; an empty query clears them. */
    fun suggest(query: String) {
        // Cancels the requests for the previous text, so a late reply for it cannot replace the
        // newer suggestions.
        suggesting.clear()
        for (provider in providers) {
            if (query.isEmpty()) {
                // Null empties this provider's list in SuggestionFragment; the loop goes on so
                // every provider is cleared.
                suggestionFragment.showSuggestions(null, provider.type)
                continue
            }
            suggesting.add(provider.suggestions(query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SuggestionCallback(suggestionFragment, provider.type)))
        }
    }

    /** Searches for [query] and lists the names of what was found. */
    fun search(query: String) {
        // Only the latest search may fill the results.
        searching?.unsubscribe()
        val request = SearchRequest()
        request.parameters["q"] = query
        searching = AppManager.bootstrap.getOnDemandApi().searchItems(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                showResults(result.items.orEmpty().map { it.name ?: "" })
            }, { error ->
                Logger2.getInstance().error(TAG, "search for {} failed: {}", query, error.toString())
                // A failed search is logged and empties the results rather than leaving the
                // previous ones.
                showResults(emptyList())
            })
    }

    private fun showResults(names: List<String>) {
        // The results are replaced, not added to; the padding below is in pixels.
        results.removeAllViews()
        for (name in names) {
            val row = TextView(results.context)
            row.text = name
            row.setPadding(32, 24, 32, 24)
            results.addView(row)
        }
    }

    override fun onDestroyView() {
        // The subscriptions stop with the view, since their callbacks touch its views.
        suggesting.clear()
        searching?.unsubscribe()
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "MobileSearchFragment"
    }
}
