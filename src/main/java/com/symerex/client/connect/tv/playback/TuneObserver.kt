/*
 * Waits for one value, unsubscribes, then has the owner tune to its currentChannel. Errors take
 * the same path, so a tune is attempted on either outcome.
 */
package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.rx.RxSubscriber

class TuneObserver(val owner: ChannelChangeHelper) : RxSubscriber<Any?>() {

    override fun onNext(o: Any?) {
        // A null value fails this non-null cast and throws.
        val tuneToChannel = o as EpgChannel
        Logger2.get().info(ChannelChangeHelper.TAG, "tuneToCurrentChannel: settled on channel id ${tuneToChannel.channelId}")
        unsubscribe()
        owner.tuneToCurrentChannel()
    }

    override fun onError(e: Throwable) {
        Logger2.get().warn(ChannelChangeHelper.TAG, "tuneToCurrentChannel: error waiting for next channel: $e")
        unsubscribe()
        owner.tuneToCurrentChannel()
    }
}
