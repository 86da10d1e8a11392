package com.symerex.client.connect.core.recording.seriesoptions

import android.view.View

/**
 * The main page of the series recording options: a title, one button per choice showing its
 * current value, and the record button. Each setter takes the plain value and the value with
 * its label, for the screens that show one or the other.
 */
interface SeriesOptionsView {
    fun recordButton(): View

    /** The header, which closes the options when clicked; some screens have none. */
    fun headerView(): View?

    fun channelsButton(): View

    fun episodesButton(): View

    fun timeButton(): View

    /** Lets the user pick the channels to record on. */
    fun showChannelOptions()

    fun setTitle(title: String)

    fun setEpisodes(value: String, labelled: String)

    fun setChannels(value: String, labelled: String)

    fun setTime(value: String, labelled: String)
}
