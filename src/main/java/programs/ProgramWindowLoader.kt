package programs

import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.LiveFilterStore
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.TimeUtil
import rx.Subscription
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Loads the rows of the filtered live screen one window of time at a time: first the programs on
 * now, then those starting in each following hour, all of them of the filter selected in
 * [filterStore]. Windows without such programs are passed over. Each window found is emitted on
 * [programWindows]; [listener] is told when a load starts and ends.
 */
class ProgramWindowLoader(
    private val filterStore: LiveFilterStore,
    private val listener: Listener?,
    private val repository: ProgramRepository
) {

    /** Told when loading a window starts and when it ends. */
    interface Listener {
        fun onLoadStarted()

        fun onLoadFinished()
    }

    /** The windows found, in order of time. A failed load ends it with the error. */
    @JvmField
    val programWindows: PublishSubject<ProgramWindow> = PublishSubject.create()

    /** True while a window is loading. */
    @JvmField
    @Volatile
    var loading = false

    private var nextWindow = 0
    private var firstSlot = 0L
    private var subscription: Subscription? = null

    /** Whether windows are left to load. */
    fun hasMore(): Boolean = nextWindow < WINDOW_COUNT

    /** Loads the next window that has programs of the filter; nothing while one is loading. */
    fun loadNext() {
        if (loading || !hasMore()) {
            return
        }
        loading = true
        if (nextWindow == 0) {
            // The hours after the half hour now running; the programs on now come first.
            firstSlot = TimeUtil.alignToSlot(TimeUtil.nowSeconds()) + SLOT_SECONDS
        }
        listener?.onLoadStarted()
        load(nextWindow)
    }

    private fun load(index: Int) {
        val now = TimeUtil.nowSeconds()
        val start = if (index == 0) now else firstSlot + (index - 1) * WINDOW_SECONDS
        val end = if (index == 0) now + 1 else start + WINDOW_SECONDS
        subscription = repository.programsBetween(start, end)
            .subscribeOn(Schedulers.io())
            .subscribe({ programs ->
                nextWindow = index + 1
                val matching = programs
                    .filter { inWindow(it, index, start, end) && matchesFilter(it) }
                    .distinctBy { it.id }
                    .sortedWith(compareBy<ProgramData>({ it.start_time }, { it.channel_id }))
                if (matching.isEmpty() && hasMore()) {
                    load(nextWindow)
                    return@subscribe
                }
                finish()
                if (matching.isNotEmpty()) {
                    val contents = ArrayList(matching.map { ContentDataMapper.fromProgram(it) })
                    programWindows.onNext(ProgramWindow(titleOf(index, start), contents))
                }
            }, { error ->
                Logger2.getInstance().error(TAG, "loading program window $index failed: $error")
                finish()
                programWindows.onError(error)
            })
    }

    private fun finish() {
        loading = false
        listener?.onLoadFinished()
    }

    /** Window 0 holds the programs airing now; the others the programs starting in them. */
    private fun inWindow(program: ProgramData, index: Int, start: Long, end: Long): Boolean =
        if (index == 0) program.start_time <= start && start < program.end_time
        else program.start_time in start until end

    /** A program is of the filter when one of its categories or genres is the filter's name. */
    private fun matchesFilter(program: ProgramData): Boolean {
        val name = filterStore.selectedFilter?.display_name
        if (name.isNullOrEmpty()) {
            return true
        }
        val labels = ArrayList<String>()
        program.category?.let { labels.addAll(it.filterNotNull()) }
        program.genre_list?.let { labels.addAll(it.filterNotNull()) }
        program.subcategory?.let { labels.add(it) }
        return labels.any { it.equals(name, ignoreCase = true) }
    }

    private fun titleOf(index: Int, start: Long): String =
        if (index == 0) AppManager.getContext().getString(R.string.on_now_text)
        else SimpleDateFormat("h:mm a", Locale.getDefault()).format(Date(start * 1000))

    companion object {
        private const val TAG = "ProgramWindowLoader"
        private const val SLOT_SECONDS = 1800L
        private const val WINDOW_SECONDS = 3600L

        /** The window of programs on now and the 23 hours after it. */
        private const val WINDOW_COUNT = 24
    }
}
