package tvgrid

import android.util.Log
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.datasources.ContentDataSource
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiConsumer

/**
 * Loads the further pages of a [GridFragment]'s grid from [dataSource] (asked with [request]) and
 * lays each page out in rows of [GridFragment.itemsPerRow] cards drawn by [presenter]
 * (ClearFieldsDismissListener does the layout, then [onRowsAdded] runs). [filterOptions] and
 * [gridConfig] are the grid's filters and settings, kept with the loader that serves them.
 */
class GridRowLoader(
    @JvmField val dataSource: ContentDataSource<*>,
    @JvmField val request: Any?,
    @JvmField val presenter: Presenter,
    @JvmField val fragment: GridFragment,
    @JvmField val filterOptions: Any?,
    @JvmField val gridConfig: Any?
) {
    /** Every item loaded so far, in grid order (the first page is the one the grid shows). */
    @JvmField
    val items: MutableList<Any?> = ArrayList(fragment.items)

    /** The rows of the grid. */
    @JvmField
    val rowsAdapter: ArrayObjectAdapter = fragment.rowsAdapter

    /** Whether the data source has delivered its last page. */
    @JvmField
    val paging = Paging()

    private var request_: Disposable? = null

    /** The paging state of [dataSource]. */
    inner class Paging {
        fun isComplete(): Boolean = dataSource.isExhausted()
    }

    /** True while a page is being fetched. */
    fun isLoading(): Boolean = request_?.isDisposed == false

    /** Fetches the next page, unless paging is complete or a page is on its way. */
    fun loadNext() {
        if (paging.isComplete() || isLoading()) return
        request_ = RxJavaInterop.toV3Observable(dataSource.getData(request))
            .map { it as Any? }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { rows, error ->
                if (error == null) {
                    (ClearFieldsDismissListener(this, 0) as BiConsumer<Any?, Any?>).accept(rows, null)
                } else {
                    request_ = null
                    Log.w("GridRowLoader", "Loading a page failed", error)
                }
            }
    }

    /**
     * The rows of the page just loaded are in [rowsAdapter]; the next page is asked for when the
     * focus already is in the last row (otherwise [GridFragment] asks when it gets there).
     */
    fun onRowsAdded() {
        request_ = null
        if (fragment.selectedRow() >= rowsAdapter.size() - 1) {
            loadNext()
        }
    }

    /** Stops a page still loading (the grid closes). */
    fun release() {
        request_?.dispose()
        request_ = null
    }
}
