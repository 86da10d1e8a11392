package com.symerex.client.connect.core.recording

import functions.Action

/**
 * The "delete all" choice of the delete confirmation: kind 0 deletes all the recordings of the
 * series.
 */
class SeriesDeleteListener(
    @JvmField val kind: Int,
    @JvmField val controller: SeriesRecordingController,
    @JvmField val model: SeriesEpisodeRecordingsModel,
    @JvmField val cb: RecordActionCallback?
) : Action {
    override fun call() {
        controller.deleteSeriesRecordings(model, cb)
    }
}
