package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.datasources.DataSourceRetryHandler
import com.symerex.client.util.TimeUtil

/**
 * Tells its [delegate] each time the guide's channel list changes, while watching.
 */
class GuideUpdater(@JvmField val delegate: Listener) {

    interface Listener {
        fun onGuideUpdated(update: GuideUpdate)
    }

    private var subscription: rx.Subscription? = null

    /** Starts telling the delegate about the channel lists of [channels]. */
    @Synchronized
    fun watch(channels: rx.Observable<List<EpgChannel>>) {
        stop()
        subscription = channels
            .map { list -> GuideUpdate(list, TimeUtil.now()) }
            .subscribe(DataSourceRetryHandler(this, 1), { })
    }

    @Synchronized
    fun stop() {
        subscription?.unsubscribe()
        subscription = null
    }
}
