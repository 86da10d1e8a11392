package com.symerex.client.connect.tv.search

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.SpeechRecognizer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R
import rx.subjects.PublishSubject

/**
 * The TV search screen: leanback's search fragment ([searchSupportFragment]) in the menu, with the
 * recent searches beside it ([localViews]). Query changes are published on [queryHolder]; rows of
 * results go into [resultRows].
 */
open class SearchFragment : BaseMenuFragment(), SearchSupportFragment.SearchResultProvider {

    /** The leanback search fragment, once added. */
    var searchSupportFragment: SearchSupportFragment? = null

    /** The views around the search fragment, once created. */
    var localViews: SearchViews? = null

    /** A recognizer the search bar may have made; voice search replaces it by the intent. */
    var speechRecognizer: SpeechRecognizer? = null

    val handler = Handler(Looper.getMainLooper())

    /** The rows of results shown under the bar. */
    val resultRows = ArrayObjectAdapter(ListRowPresenter())

    /** Where query changes are published. */
    val queryHolder = SearchQueryHolder().also { it.queryPublisher = PublishSubject.create<String>() }

    override fun getTitle(): String = "Search"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        inflater.inflate(R.layout.shell_tv_search_fragment, container, false)

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        var search = childFragmentManager.findFragmentById(R.id.shell_search_frame) as SearchSupportFragment?
        if (search == null) {
            search = SearchSupportFragment()
            childFragmentManager.beginTransaction().replace(R.id.shell_search_frame, search).commitNow()
        }
        search.setSearchResultProvider(QueryForwardingProvider(this, queryHolder))
        searchSupportFragment = search
        localViews = SearchViews(view, search, this)
    }

    override fun onDestroyView() {
        localViews = null
        searchSupportFragment = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        localViews?.onStart()
    }

    /** Stops and drops the recognizer, if one was made. */
    fun cancelSpeechRecognizer() {
        val recognizer = speechRecognizer ?: return
        recognizer.cancel()
        recognizer.destroy()
        speechRecognizer = null
    }

    override fun getResultsAdapter(): ObjectAdapter = resultRows

    override fun onQueryTextChange(newQuery: String): Boolean {
        queryHolder.queryPublisher?.onNext(newQuery)
        return true
    }

    /** A submitted query goes into the search history and is published. */
    override fun onQueryTextSubmit(query: String): Boolean {
        localViews?.searchController?.search(query)
        queryHolder.queryPublisher?.onNext(query)
        return true
    }
}
