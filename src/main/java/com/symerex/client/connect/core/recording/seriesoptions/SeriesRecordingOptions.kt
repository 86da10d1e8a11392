package com.symerex.client.connect.core.recording.seriesoptions

/**
 * The choices of a series recording: which channels to record the series on, whether reruns are
 * recorded too, and the stop padding in seconds. [previousSettings] are the ones the series is
 * recorded with now, or null when it is not recorded yet.
 */
class SeriesRecordingOptions(
    @JvmField val channels: ChannelOptions,
    @JvmField val previousSettings: Settings?
) {
    var includeReruns: Boolean = previousSettings?.includeReruns ?: false
    var stopPadding: Int = previousSettings?.stopPadding ?: 0

    /** The settings as the user has chosen them so far. */
    val newSettings: Settings
        get() = Settings(includeReruns, stopPadding, channels.selectedChannels().map { it.id }.toSet(),
            previousSettings?.isBackfill ?: false)

    fun channelSelection(): ChannelOptions = channels

    /** The settings the series is recorded with now (the same as [previousSettings]). */
    val existing: Settings?
        get() = previousSettings

    /** The series recording as it is now (the same as [previousSettings]); null when not recorded yet. */
    val seriesRecording: Settings?
        get() = previousSettings

    /** Where the series' channels are looked up by id (the same as [channels]). */
    val channelProvider: ChannelOptions
        get() = channels

    /** The settings as chosen (the same as [newSettings]). */
    val updated: Settings
        get() = newSettings

    /** The names of the selected channels, as a list for messages ("A, B"). */
    fun channelNames(): String = channels.selectedChannels().joinToString(", ") { it.name }

    data class Settings(
        val includeReruns: Boolean,
        val stopPadding: Int,
        val channelIds: Set<String>,
        /** A rule that records on all channels, kept on its channels when changed. */
        val isBackfill: Boolean
    ) {
        /** The stop padding in seconds (the same as [stopPadding]). */
        val postRoll: Int
            get() = stopPadding

        /** Whether reruns are recorded (the same as [includeReruns]). */
        val allowReruns: Boolean
            get() = includeReruns
    }

    /** A channel the series airs on; [active] when it can be recorded from now. */
    class Channel(
        @JvmField val id: String,
        @JvmField val name: String,
        @JvmField val active: Boolean,
        @JvmField var selected: Boolean
    )

    class ChannelOptions(@JvmField val channels: List<Channel>) {
        fun selectedChannels(): List<Channel> = channels.filter { it.selected }

        fun channelById(id: String): Channel? = channels.firstOrNull { it.id == id }

        /** The channel with [id], or null when the series does not air on it (the same as [channelById]). */
        fun getChannel(id: String): Channel? = channelById(id)

        /** Whether any selected channel can be recorded. */
        fun hasActiveChannels(): Boolean = channels.any { it.selected && it.active }
    }
}
