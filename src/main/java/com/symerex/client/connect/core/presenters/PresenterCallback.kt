package com.symerex.client.connect.core.presenters

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordActionCallback
import com.symerex.client.connect.core.recording.SeriesEpisodeRecordingsModel
import com.symerex.client.connect.core.recording.SeriesRecordingController
import com.symerex.client.connect.core.recording.SeriesRecordingModel
import functions.Action

/**
 * A step of the series recording flow, picked by kind: 1 loads the series recording options of
 * the content, 2 shows the loaded options, 3 deletes the series' recordings again.
 */
class PresenterCallback(
    @JvmField val kind: Int,
    @JvmField val controller: SeriesRecordingController,
    @JvmField val subject: Any?,
    @JvmField val cb: RecordActionCallback?
) : Action {
    override fun call() {
        when (kind) {
            1 -> controller.openSeriesOptions(subject as ContentData, cb)
            2 -> {
                val view = controller.view ?: return
                view.hideProgress()
                view.showSeriesOptions(subject as SeriesRecordingModel, cb)
            }
            3 -> controller.deleteSeriesRecordings(subject as SeriesEpisodeRecordingsModel, cb)
            else -> throw IllegalArgumentException("PresenterCallback: unknown kind $kind")
        }
    }
}
