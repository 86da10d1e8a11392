package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.data.ChannelData
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import java.util.Collections

/**
 * The synced channel list of the regions, as the server sends it ([ChannelData]). A region's
 * fetch ([sync]; ClearFieldsDismissListener kind 1) merges the channels that came in with
 * [channels], caches the result and sends it to [channelsSubject] and [syncedChannelsSubject].
 */
class ChannelRepository @JvmOverloads constructor(@JvmField val merger: ChannelMerger = ChannelMerger()) {

    /** Held while both subjects are fed, so their emissions go out together. */
    @JvmField
    val lock = Any()

    @Volatile
    private var loading = false

    /** The channels cached so far (empty before the first sync). */
    @Volatile
    var channels: List<ChannelData> = emptyList()
        private set

    /** Every list of channels, the latest replayed to new subscribers. */
    @JvmField
    val channelsSubject: BehaviorSubject<List<ChannelData>> = BehaviorSubject.create()

    /** The list of channels after each sync. */
    @JvmField
    val syncedChannelsSubject: PublishSubject<List<ChannelData>> = PublishSubject.create()

    /** True while a sync runs. */
    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /** Keeps [list] as the cached channels. */
    fun cacheChannels(list: List<ChannelData>) {
        channels = Collections.unmodifiableList(ArrayList(list))
    }

    /** Syncs the channels [fetch] brings (one region's list) into the cache. */
    @Suppress("UNCHECKED_CAST")
    fun sync(fetch: Observable<List<ChannelData>>): Subscription {
        setLoading(true)
        return fetch.subscribe(ClearFieldsDismissListener(this, 1) as Action1<List<ChannelData>>) { error ->
            setLoading(false)
            Logger2.getInstance().warn("e0", "channel sync failed: {}", error)
        }
    }

    /**
     * Merges fetched channels into cached ones: a fetched channel replaces the cached channel with
     * the same id, channels not cached yet are added, and the result is ordered by channel number
     * (channels without a number last).
     */
    class ChannelMerger {
        fun merge(cached: List<ChannelData>, fetched: List<ChannelData>): List<ChannelData> {
            val byId = LinkedHashMap<String?, ChannelData>()
            for (channel in cached) {
                byId[channel.id] = channel
            }
            for (channel in fetched) {
                byId[channel.id] = channel
            }
            return byId.values.sortedWith(compareBy<ChannelData, Long?>(nullsLast()) { it.channel_number })
        }
    }
}
