package com.symerex.client.connect.core.epg

import rx.Subscription

/**
 * Callbacks of the channel refresh. Kind 0 takes the merged channel list: the manager keeps it
 * and replays it to the waiting subscribers. Kind 1 keeps the subscription of the running
 * refresh, so a second request joins it instead of starting another.
 */
class ChannelSubscriber(@JvmField val manager: EpgChannelManager, @JvmField val kind: Int) : rx.functions.Action1<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun call(value: Any?) {
        when (kind) {
            0 -> {
                val channels = (value as List<EpgChannel>?) ?: emptyList()
                manager.setChannels(channels)
                manager.channelsReplay.onNext(channels)
            }
            else -> {
                synchronized(manager.lock) {
                    manager.allChannelsSubscription = value as Subscription
                }
            }
        }
    }
}
