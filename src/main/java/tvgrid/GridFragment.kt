package tvgrid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.Logger2
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import com.symerex.client.connect.tv.menu.BaseMenuFragment

/**
 * A TV grid of cards: the items of a data source laid out in rows of [itemsPerRow]. The first page
 * comes in through [showRows]; [rowLoader] then loads the further pages as the focus reaches the
 * last row.
 */
open class GridFragment : BaseMenuFragment() {

    companion object {
        /** Cards in each row of the grid. */
        @JvmField
        var itemsPerRow = 5
    }

    /** The data source of the grid and the request it is asked with. */
    lateinit var dataSources: Pair<ContentDataSource<*>, Any?>

    /** Draws the cards. */
    lateinit var presenter: Presenter

    /** The filters the grid was opened with (null for none). */
    @JvmField
    var filterOptions: Any? = null

    /** The settings of the grid (null for the defaults). */
    @JvmField
    var gridConfig: Any? = null

    /** Loads the pages after the first; replaced each time rows arrive. */
    @JvmField
    var rowLoader: GridRowLoader? = null

    /** The items of the grid shown so far. */
    @JvmField
    val items: MutableList<Any?> = ArrayList()

    /** The rows of the grid. */
    @JvmField
    val rowsAdapter = ArrayObjectAdapter(ListRowPresenter())

    private var rowsFragment: RowsSupportFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        val rowsContainer = FrameLayout(inflater.context)
        rowsContainer.id = View.generateViewId()
        root.addView(rowsContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val progress = ProgressBar(inflater.context)
        progress.visibility = View.GONE
        root.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        loadingView = progress
        val rows = RowsSupportFragment()
        rows.adapter = rowsAdapter
        rows.setOnItemViewSelectedListener(OnItemViewSelectedListener { _, _, _, row ->
            // The next page is asked for once the focus is in the last row.
            if (row != null && rowsAdapter.indexOf(row) >= rowsAdapter.size() - 1) {
                rowLoader?.loadNext()
            }
        })
        childFragmentManager.beginTransaction().replace(rowsContainer.id, rows).commit()
        rowsFragment = rows
        return root
    }

    private var firstPage: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (::dataSources.isInitialized && rowsAdapter.size() == 0) {
            loadRows()
        }
    }

    /**
     * Loads the first page of the grid from its data source; once it is in, the rows are shown
     * and a [GridRowLoader] takes over the next pages (ClearFieldsDismissListener kind 6).
     */
    fun loadRows() {
        firstPage?.dispose()
        showProgress(true)
        loadingView?.visibility = View.VISIBLE
        val source = dataSources.first
        source.reset()
        firstPage = RxJavaInterop.toV3Observable(source.getData(dataSources.second))
            .map { it as Any? }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClearFieldsDismissListener(this, 6) as Consumer<Any?>) { error ->
                Logger2.getInstance().error("GridFragment", "Loading the grid failed: {}", error)
                showProgress(false)
                loadingView?.visibility = View.GONE
            }
    }

    override fun onDestroyView() {
        firstPage?.dispose()
        rowLoader?.release()
        super.onDestroyView()
    }

    /** Shows or hides the progress of the screen host. */
    fun showProgress(show: Boolean) {
        val host = playbackHost ?: return
        if (show) host.showProgress() else host.hideProgress()
    }

    /** Shows [rows] (the items of the first page) as the grid, in rows of [itemsPerRow]. */
    fun showRows(rows: List<Any?>) {
        items.clear()
        items.addAll(rows)
        rowsAdapter.clear()
        var start = 0
        while (start < items.size) {
            val rowAdapter = ArrayObjectAdapter(presenter)
            rowAdapter.addAll(0, items.subList(start, Math.min(items.size, start + itemsPerRow)))
            rowsAdapter.add(ListRow(rowAdapter))
            start += itemsPerRow
        }
    }

    /** The index of the row holding the focus (0 before the grid is shown). */
    fun selectedRow(): Int = rowsFragment?.selectedPosition ?: 0
}
