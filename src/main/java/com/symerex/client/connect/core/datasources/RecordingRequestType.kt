package com.symerex.client.connect.core.datasources

/**
 * What a recording data source lists: series recordings, episodes (one per series), all
 * recordings, individual recordings (movies and one per series), or only the individual movies.
 */
enum class RecordingRequestType {
    SERIES,
    EPISODES,
    RECORDINGS,
    INDIVIDUAL,
    INDIVIDUAL_ALL,
    INDIVIDUAL_MOVIES
}
