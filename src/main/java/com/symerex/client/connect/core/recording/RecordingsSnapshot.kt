package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesRecording

/** The recordings and series recording rules known at one moment. */
data class RecordingsSnapshot(
    val recordings: List<Recording>,
    val seriesRecordings: List<SeriesRecording>,
)
