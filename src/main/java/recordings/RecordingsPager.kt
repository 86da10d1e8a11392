package recordings

import androidx.leanback.widget.ArrayObjectAdapter
import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingManager
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Loads the recordings of a row page by page: [pages] holds the recording ids of each page, and
 * [nextPage] the index of the page loaded next. A loaded page is appended to [adapter]
 * (ClearFieldsDismissListener kind 18), which tells [listener] (a RecordingsFragment.PagerCallbacks).
 */
class RecordingsPager(
    @JvmField val pages: List<List<String>>,
    @JvmField val adapter: ArrayObjectAdapter,
    @JvmField val listener: Any?
) {
    @JvmField
    var nextPage = 0

    private var request: Subscription? = null

    /** Moves on to the page after the one loaded last. */
    fun advance() {
        nextPage++
    }

    /** True while a page is being fetched. */
    fun isLoading(): Boolean = request?.isUnsubscribed == false

    /** Loads page [nextPage] after [delayMs] ms; nothing once every page is loaded. */
    fun load(delayMs: Long) {
        if (nextPage >= pages.size) return
        request?.unsubscribe()
        request = RecordingManager.getRecordings(pages[nextPage])
            .toList()
            .delaySubscription(delayMs, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClearFieldsDismissListener(this, 18) as rx.functions.Action1<Any?>) { error ->
                Logger2.getInstance().error("RecordingsPager", "Loading recordings page {} failed: {}", nextPage, error)
            }
    }

    /** Stops a page still loading. */
    fun release() {
        request?.unsubscribe()
        request = null
    }
}
