package com.symerex.client.connect.tv.search

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.SpeechRecognizer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import app.tv.cards.CardConstants
import cards.CardOptions
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ChannelSearchResultDataSource
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.search.SearchModel
import com.symerex.client.connect.core.ui.ContentUiUtils
import com.symerex.client.connect.tv.TvNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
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

    /** Runs the search of the published queries; what it finds fills [resultRows]. */
    val searchModel = SearchModel().also { model ->
        model.callback = object : SearchModel.Callback {
            override fun onSearchResults(results: List<ContentData>) {
                resultRows.clear()
                if (results.isNotEmpty()) {
                    resultRows.add(ListRow(HeaderItem(getString(R.string.menu_search)), ArrayObjectAdapter(CardConstants(CardOptions(2))).apply { addAll(0, results) }))
                }
            }

            override fun onSearchFailed(error: Throwable) = resultRows.clear()
        }
    }

    /** The subscription of [searchModel] to the queries published, while the view exists. */
    var querySubscription: Subscription? = null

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
        // A result chosen opens its page, as a card chosen on the other pages does.
        search.setOnItemViewClickedListener { _, item, _, _ ->
            val content = item as? ContentData ?: return@setOnItemViewClickedListener
            val args = Bundle()
            ContentUiUtils.getNetwork(content, null)?.let { args.putString("network", it) }
            (menuNavigator as TvNavigator).openDetails(content, args)
        }
        searchSupportFragment = search
        localViews = SearchViews(view, search, this)
        view.findViewById<ListView>(R.id.shell_recent_searches).adapter = localViews!!.searchController.listAdapter
        // A query is searched once the typing pauses; a blank one clears the results.
        querySubscription = queryHolder.queryPublisher!!.debounce(queryHolder.debounceMillis, TimeUnit.MILLISECONDS, queryHolder.scheduler ?: Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread()).subscribe { query ->
                if (query.isBlank()) {
                    searchModel.cancel()
                    resultRows.clear()
                    return@subscribe
                }
                val request = SearchRequest()
                request.parameters["q"] = query.trim()
                // The shows and movies found, then the channels whose names match.
                val channels = SearchRequest().setRefType(SearchRequest.RefType.CHANNEL)
                channels.parameters["q"] = query.trim()
                searchModel.search(Observable.zip(AppManager.bootstrap.getOnDemandApi().searchItems(request).map { it.items.orEmpty() },
                    ChannelSearchResultDataSource().createObservable(channels).toList()) { shows, tuned -> shows + tuned }
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()))
            }
    }

    override fun onDestroyView() {
        querySubscription?.unsubscribe()
        searchModel.cancel()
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
