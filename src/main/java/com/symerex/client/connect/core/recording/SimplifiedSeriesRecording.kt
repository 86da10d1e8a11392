/*
 * Holds a series recording rule as mutable fields. The rule can be built directly or merged from
 * SeriesRecording records of the same series, and two rules are equal when all five fields match.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SeriesRecording

/**
 * This class abstracts the basic options or properties of a SeriesRecording into a class
 * with direct access to the member variables of those options.
 */
class SimplifiedSeriesRecording(val seriesId: String,
                                var allowReruns: Boolean,
                                var postRoll: Int,
                                channels: Collection<String>,
                                var acrossAllChannels: Boolean = false) {
    /**
     * A set, so merging several recordings of one series on the same channel keeps each channel id
     * only once.
     */
    val channelIds = HashSet<String>()

    constructor(seriesId: String)
            : this(seriesId, false, 0, listOf<String>(), false)

    init {
        this.channelIds.clear()
        this.channelIds.addAll(channels)
    }

    fun applySeriesRecording(seriesRecording: SeriesRecording) {
        // A record from another series is rejected with an exception instead of being merged.
        if (seriesId != seriesRecording.series_id) {
            throw IllegalArgumentException("Series Recording does not have matching Series Id!")
        }

        // Channel ids accumulate across calls, while the other options are overwritten by the
        // latest record applied.
        channelIds.add(seriesRecording.channel_id)
        allowReruns = seriesRecording.allow_repeat_recording
        // The duration arrives as a string; "30" becomes 30, and non-numeric text becomes 0.
        postRoll = seriesRecording.post_roll_duration.toIntOrNull() ?: 0
        acrossAllChannels = seriesRecording.is_series_across_all_channels
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimplifiedSeriesRecording) return false

        if (seriesId != other.seriesId) return false
        if (allowReruns != other.allowReruns) return false
        // Channel sets compare by content, so the order in which ids were added does not matter.
        if (channelIds != other.channelIds) return false
        if (postRoll != other.postRoll) return false
        return (acrossAllChannels == other.acrossAllChannels)
    }

    override fun hashCode(): Int {
        var result = seriesId.hashCode()
        result = 31 * result + allowReruns.hashCode()
        result = 31 * result + channelIds.hashCode()
        result = 31 * result + postRoll
        result = 31 * result + acrossAllChannels.hashCode()
        return result
    }

    override fun toString(): String {
        return "Recording Rule [" +
                " seriesId=" + seriesId +
                " allowReruns=" + allowReruns +
                " postRoll=" + postRoll +
                " channelIds=" + channelIds +
                "] isAcrossAllChannels=" + acrossAllChannels
    }
}
