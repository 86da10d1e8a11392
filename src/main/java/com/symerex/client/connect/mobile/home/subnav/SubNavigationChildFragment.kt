package com.symerex.client.connect.mobile.home.subnav

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.h_2
import androidx.recyclerview.widget.RecyclerView
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.mobile.BaseContentFragment
import com.symerex.client.connect.mobile.ClickDispatcher
import com.symerex.client.connect.mobile.ContentAdapter
import datasources.TileSourceFactory

/**
 * The phone's page of one sub-navigation entry (an action-button tile opened as its own page): a
 * grid of the content that the tile's source URL names, loaded page by page. A tile URL that
 * names no known source shows the empty state.
 */
class SubNavigationChildFragment(private val tileSourceFactory: TileSourceFactory? = null) : BaseContentFragment() {

    /** The tile's data source and request, or null when its URL names none. */
    private val rows: h_2? by lazy { tileSourceFactory?.createDataSource() }

    @JvmField
    var adapter: ContentAdapter? = null

    @JvmField
    var loadingView: View? = null

    private var emptyView: View? = null

    override fun createDataSource(): ContentDataSource<*> =
        rows?.c as? ContentDataSource<*> ?: ContentDataSourceFactory.create(ContentDataSource.Type.FULL_SEARCH_QUERY)

    override fun createAdapter(): ContentAdapter {
        val created = TitleAdapter(contentList)
        created.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // Content arrived: the loading indicator goes, and the empty state shows only
                // when the page holds nothing.
                loadingView?.visibility = View.GONE
                emptyView?.visibility = if (contentList.isEmpty()) View.VISIBLE else View.GONE
            }
        })
        adapter = created
        return created
    }

    override fun getTitle(): String = tileSourceFactory?.pageArgs?.title ?: ""

    override fun getLayoutId(): Int = R.layout.sub_navigation_child_fragment

    override fun prepareRequest(): Any? = if (rows != null) rows!!.d_5 else null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        loadingView = root.findViewById(R.id.loading_view)
        emptyView = root.findViewById(R.id.empty_view)
        if (rows == null) {
            showEmptyState()
        }
        return root
    }

    override fun onStart() {
        if (rows == null) {
            // Nothing can be loaded for this tile.
            dataSource = createDataSource()
            isFirstLoad = false
        }
        super.onStart()
    }

    override fun onLoadError() {
        super.onLoadError()
        if (contentList.isEmpty()) {
            showEmptyState()
        }
        loadingView?.visibility = View.GONE
    }

    /** Shows the empty-state message in place of the grid. */
    fun showEmptyState() {
        loadingView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    /** One cell per item, showing its name; a tap goes to the adapter's click listener. */
    private class TitleAdapter(items: MutableList<ContentData>) : ContentAdapter(items) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = TextView(parent.context)
            cell.setPadding(16, 16, 16, 16)
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cell = holder.itemView as TextView
            cell.text = items[position].name ?: ""
            cell.setTag(R.id.content_pos, position.toString())
            cell.setOnClickListener(ClickDispatcher(this, position, 0))
        }
    }
}
