package com.symerex.client.connect.core.recording.seriesoptions

/**
 * Moves between the pages of the series recording options: the main page, the episode choice
 * and the stop time choice.
 */
interface SeriesOptionsNavigator {
    /** Leaves the series recording options. */
    fun close()

    fun openEpisodeOptions()

    fun openStopTimeOptions()
}
