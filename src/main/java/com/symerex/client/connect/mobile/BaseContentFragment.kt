package com.symerex.client.connect.mobile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppComponent
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.DataSourceRetryHandler
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.UriParameters
import com.symerex.client.connect.mobile.playback.QuotaChangeEvent
import filter.Filter
import filter.FilterListener
import filter.FilterModel
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * A mobile tab that shows one data source's content as a poster grid: the subclass names the
 * source, the adapter, the layout (with a recycler_view) and the request; this class loads the
 * content when the tab starts and shows it. A failed load shows an error alert while the tab is
 * visible and calls [onLoadError].
 */
abstract class BaseContentFragment : TabFragment(), FilterListener {

    /** The content shown, in load order; the adapter shows this list. */
    @JvmField
    val contentList: ArrayList<ContentData> = ArrayList()

    @JvmField
    var dataSource: ContentDataSource<*>? = null

    /** True until the first load has been asked. */
    @JvmField
    var isFirstLoad: Boolean = true

    /** When true, the next load bypasses the caches. */
    @JvmField
    var forceRefresh: Boolean = false

    private var adapter: ContentAdapter? = null
    private var subscription: rx.Subscription? = null

    /** The screen's filters ([createFilterModel]); the chosen genre and rating narrow each load. */
    private var filterModel: FilterModel? = null

    abstract fun createDataSource(): ContentDataSource<*>

    abstract fun createAdapter(): ContentAdapter

    /** The filters the screen offers; none by default. */
    open fun createFilterModel(): FilterModel? = null

    abstract fun getTitle(): String

    abstract fun getLayoutId(): Int

    /** The request of the next load, taken from [dataSource]. */
    abstract fun prepareRequest(): Any?

    /** Called with the composite request on the first load, before it is sent. */
    open fun handleFirstLoad(request: FallbackCompositeRequest<*>) {
        Logger2.getInstance().debug(TAG, "{}: first load", getTitle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(getLayoutId(), container, false)
        val list = root.findViewById<RecyclerView>(R.id.recycler_view)
        val contentAdapter = createAdapter()
        adapter = contentAdapter
        // A tapped item plays once the playback checks pass.
        contentAdapter.clickListener = ContentAdapter.ClickListener { _, content ->
            QuotaChangeEvent.launch(requireActivity(), content, QuotaChangeEvent.logging(TAG), false)
        }
        if (list != null) {
            list.layoutManager = GridLayoutManager(inflater.context, resources.getInteger(R.integer.poster_grid_column_count))
            list.adapter = contentAdapter
        }
        val filters = createFilterModel() ?: return root
        filterModel = filters
        filters.listener = this
        // A screen with filters shows a Filter button above the grid.
        val filterButton = Button(inflater.context)
        filterButton.setText(R.string.shell_overlay_filter)
        filterButton.setOnClickListener { showFilters(filters) }
        val column = LinearLayout(inflater.context)
        column.orientation = LinearLayout.VERTICAL
        column.addView(filterButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        column.addView(root, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return column
    }

    /** Offers "all genres" and the configured genres, then (when any are configured) the ratings; the pick activates it. */
    private fun showFilters(filters: FilterModel) {
        val genres = listOf(filters.allGenreFilter) + filters.filterConfig.genres
        val ratings = if (filters.filterConfig.ratings.isEmpty()) emptyList() else listOf(filters.allRatingFilter) + filters.filterConfig.ratings
        val choices = genres + ratings
        val dictionary = (AppManager.dependencies as AppComponent).dictionary
        android.app.AlertDialog.Builder(requireContext())
            .setTitle(R.string.shell_overlay_filter)
            .setItems(choices.map { dictionary.getString(it.dictionaryKey) }.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                if (which < genres.size) filters.activateGenre(choices[which]) else filters.activateRating(choices[which])
            }
            .show()
    }

    override fun onGenreChanged(genreFilter: Filter) = reloadFiltered()

    override fun onRatingChanged(ratingsFilter: Filter) = reloadFiltered()

    /** A new source makes a new request, so the previous choice's parameters do not stay in it. */
    private fun reloadFiltered() {
        dataSource = createDataSource()
        refresh()
    }

    /**
     * Puts the chosen genre and rating into both requests of a composite, under the names each
     * expects (as the TV's movies page does); the "all" choices have no search value and add none.
     */
    private fun applyFilters(request: Any?) {
        val filters = filterModel ?: return
        val composite = request as? FallbackCompositeRequest<*> ?: return
        val original = composite.originalRequest as? UriParameters
        val fallback = composite.fallbackRequest as? UriParameters
        if (filters.activeRating.searchValue.isNotEmpty()) {
            original?.putParam("parental_rating", filters.activeRating.searchValue, false)
            fallback?.putParam("child_protection_rating", filters.activeRating.searchValue, false)
        }
        if (filters.activeGenre.searchValue.isNotEmpty()) {
            original?.putParam("genre", filters.activeGenre.searchValue, false)
            fallback?.putParam("genre_list", filters.activeGenre.searchValue, false)
        }
    }

    override fun onStart() {
        super.onStart()
        if (dataSource == null) {
            dataSource = createDataSource()
        }
        if (contentList.isEmpty()) {
            loadContent()
        }
    }

    override fun onDestroyView() {
        // The model outlives the screen (see MoviesFragment); it stops calling this one.
        if (filterModel?.listener === this) {
            filterModel?.listener = null
        }
        super.onDestroyView()
    }

    override fun onStop() {
        subscription?.unsubscribe()
        subscription = null
        super.onStop()
    }

    /** Loads the next page of the source and adds it to the list. */
    fun loadContent() {
        val source = dataSource ?: return
        val request = prepareRequest()
        applyFilters(request)
        if (isFirstLoad && request is FallbackCompositeRequest<*>) handleFirstLoad(request)
        isFirstLoad = false
        subscription?.unsubscribe()
        subscription = source.loadPage(request).toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                forceRefresh = false
                contentList.addAll(items)
                adapter?.notifyDataSetChanged()
            }, DataSourceRetryHandler(this, 8) as rx.functions.Action1<Throwable>)
    }

    /** Loads the content again from the start, bypassing the caches. */
    fun refresh() {
        contentList.clear()
        adapter?.notifyDataSetChanged()
        dataSource?.reset()
        forceRefresh = true
        loadContent()
    }

    /** The load failed (the alert is shown already when the tab is visible). */
    open fun onLoadError() {
        Logger2.getInstance().warn(TAG, "{}: content not loaded", getTitle())
    }

    companion object {
        private const val TAG = "BaseContentFragment"
    }
}
