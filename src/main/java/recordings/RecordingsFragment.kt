package recordings

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.VerticalGridView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.tv.LoadingIndicator
import com.symerex.client.connect.tv.TvNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import presenters.ContentCardPresenter
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The TV recordings screen: the recorded programs in a row of cards that fills in page by page
 * ([loader]) as the focus nears its end. A card opens the recording.
 */
class RecordingsFragment : BaseMenuFragment() {

    companion object {
        const val TAG = "RecordingsFragment"

        /** Recordings in each page the pager loads. */
        const val PAGE_SIZE = 20
    }

    /** Told by the pager when a page is in (ClearFieldsDismissListener kind 18). */
    class PagerCallbacks(@JvmField val `this$0`: RecordingsFragment) {
        /** True while the selection is to be put back once the next page is in. */
        @JvmField
        var selectPending = true
    }

    /** The rows of the screen (one RecordingRow). */
    @JvmField
    val rowsAdapter = ArrayObjectAdapter(ListRowPresenter())

    /** The recordings of the row. */
    @JvmField
    val recordingsAdapter = ArrayObjectAdapter(ContentCardPresenter())

    /** Loads the pages of the row; set once the ids of the recordings are known. */
    lateinit var loader: RecordingsPager

    @JvmField
    val callbacks = PagerCallbacks(this)

    @JvmField
    var rowsFragment: RowsSupportFragment? = null

    /** The vertical list of rows, once the screen is laid out. */
    val gridView: VerticalGridView?
        get() = rowsFragment?.verticalGridView

    /** True to leave the focus where it is when a page comes in. */
    @JvmField
    var keepFocus = false

    /** The card to select again once its row is laid out; -1 for none. */
    @JvmField
    var pendingPosition = -1

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    var loadingIndicator: View? = null

    private var idsRequest: Subscription? = null

    override fun getTitle(): String = "Recordings"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val root = FrameLayout(inflater.context)
        val rowsContainer = FrameLayout(inflater.context)
        rowsContainer.id = View.generateViewId()
        root.addView(rowsContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val progress = LoadingIndicator(inflater.context)
        root.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        loadingIndicator = progress
        val rows = RowsSupportFragment()
        rows.adapter = rowsAdapter
        rows.setOnItemViewSelectedListener(OnItemViewSelectedListener { _, item, _, _ ->
            // Near the end of the row the next page is asked for.
            val index = recordingsAdapter.indexOf(item)
            if (index >= 0 && index >= recordingsAdapter.size() - 3 && ::loader.isInitialized && !loader.isLoading()) {
                pendingPosition = index
                loader.advance()
                loader.load(0)
            }
        })
        rows.setOnItemViewClickedListener(OnItemViewClickedListener { _, item, _, _ ->
            if (item is ContentData) {
                (menuNavigator as? TvNavigator)?.openDetails(item, null)
            }
        })
        childFragmentManager.beginTransaction().replace(rowsContainer.id, rows).commit()
        rowsFragment = rows
        return root
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        load()
    }

    /** Reads the ids of the recorded programs, then loads their first page. */
    fun load() {
        (loadingIndicator as LoadingIndicator?)?.show()
        idsRequest?.unsubscribe()
        idsRequest = RecordingManager.loadRecordings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                val ids = list.filter { RecordingUtils.isRecorded(it) }.mapNotNull { it.id }
                recordingsAdapter.clear()
                rowsAdapter.clear()
                rowsAdapter.add(RecordingRow(null, recordingsAdapter))
                if (::loader.isInitialized) loader.release()
                loader = RecordingsPager(ids.chunked(PAGE_SIZE), recordingsAdapter, callbacks)
                callbacks.selectPending = true
                if (ids.isEmpty()) {
                    (loadingIndicator as LoadingIndicator?)?.hide()
                } else {
                    loader.load(0)
                }
            }, { error ->
                Logger2.getInstance().error(TAG, "Loading recordings failed: {}", error)
                (loadingIndicator as LoadingIndicator?)?.hide()
            })
    }

    /** The row holding the focus (0 before the rows are laid out). */
    fun selectedRow(): Int = rowsFragment?.selectedPosition?.coerceAtLeast(0) ?: 0

    override fun onDestroyView() {
        idsRequest?.unsubscribe()
        idsRequest = null
        if (::loader.isInitialized) loader.release()
        handler.removeCallbacksAndMessages(null)
        rowsFragment = null
        loadingIndicator = null
        super.onDestroyView()
    }
}
