package com.symerex.client.connect.core.datasources

/**
 * What a recording data source lists: series recordings, episodes (one per series), the movies
 * among the source's recordings, or individual recordings (movies and one per series).
 */
enum class RecordingRequestType {
    SERIES,
    EPISODES,
    RECORDINGS,
    INDIVIDUAL;

    companion object {
        /** The individual recordings, movies and one per series: the list of [INDIVIDUAL]. */
        val INDIVIDUAL_ALL = INDIVIDUAL

        /** Only the movies: the list of [RECORDINGS]. */
        val INDIVIDUAL_MOVIES = RECORDINGS
    }
}
