package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.core.epg.EpgChannel
import rx.Scheduler
import rx.functions.Func1

/**
 * One step of the search for the next playable channel: of the batch whose rights were checked,
 * the first channel with rights is the result; with none the result is null, and the search goes
 * on with the untested channels.
 */
class ChannelSelectorMapper(
    val batchIndex: Int,
    val untestedChannels: List<EpgChannel>,
    val scheduler: Scheduler
) : Func1<ArrayList<EpgChannel>, EpgChannel?> {
    override fun call(channelsWithRights: ArrayList<EpgChannel>): EpgChannel? = channelsWithRights.firstOrNull()
}
