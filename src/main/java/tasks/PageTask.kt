package tasks

import app.catchup.CatchupFetch
import app.catchup.CatchupPageLoader
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.util.TimeUtil
import rx.Observable
import rx.functions.Action0
import rx.functions.Func0

/**
 * The loading of one page of a paged row; [kind] picks the row:
 * 4 = a catch-up row ([CatchupPageLoader]): the programs of its channel in the 12 hours before
 * the oldest ones loaded are fetched and added at its end (those that ended by now), and the
 * loader remembers the start of that window as [CatchupPageLoader.lastUpdate]. The first page
 * continues from the 12-hour window the row's first batch covered. Runs off the main thread; the
 * adapter is changed on the main thread.
 */
class PageTask(@JvmField val target: Any?, @JvmField val kind: Int) : Action0 {

    override fun call() {
        when (kind) {
            4 -> {
                val loader = target as CatchupPageLoader
                val windowEnd = if (loader.lastUpdate == 0L) firstWindowStart(loader.referenceTime) else loader.lastUpdate
                // CatchupFetch covers the 12 hours up to one hour after the hour of the time it gets.
                val fetch = CatchupFetch(loader.catchupSource, listOf(loader.key), windowEnd - HOUR)
                @Suppress("UNCHECKED_CAST")
                val programs = Observable.defer(fetch as Func0<Observable<Any?>>).toList().toBlocking().single()
                loader.lastUpdate = windowEnd - WINDOW
                val now = TimeUtil.nowSeconds()
                val ended = programs.filter { (it as? ContentData)?.program?.let { p -> p.end_time <= now } == true }
                if (ended.isNotEmpty()) {
                    loader.post(Runnable { loader.adapter.addAll(loader.adapter.size(), ended) })
                }
            }
            else -> throw IllegalStateException("PageTask kind $kind is not handled")
        }
    }

    private companion object {
        const val HOUR = 3600L
        const val WINDOW = 43200L

        /** The start of the window a catch-up batch fetched at [time] (seconds) covers. */
        fun firstWindowStart(time: Long): Long = time - time % HOUR + HOUR - WINDOW
    }
}
