package com.symerex.client.connect.core.epg

/**
 * The part of the guide on screen: the ids of the visible channel rows, the first visible time
 * and the visible span, both in seconds.
 */
class ChannelViewport(
    @JvmField val channelIds: List<String>,
    @JvmField val startTime: Long,
    @JvmField val timeSpan: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelViewport) return false
        return channelIds == other.channelIds && startTime == other.startTime && timeSpan == other.timeSpan
    }

    override fun hashCode(): Int = (channelIds.hashCode() * 31 + startTime.hashCode()) * 31 + timeSpan.hashCode()

    override fun toString(): String = "Viewport[$channelIds, $startTime, $timeSpan]"
}
