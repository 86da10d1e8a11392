package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import functions.Action

/**
 * What follows a step of a record action. Kind 0 and 1 run after the recordings were read again:
 * the record action is worked out anew from them and run. Kind 2 is the "episode only" choice of
 * the episode or series dialog: only this program is recorded.
 */
class RecordFollowUpAction(
    @JvmField val controller: SeriesRecordingController,
    @JvmField val contentData: ContentData,
    @JvmField val cb: RecordActionCallback?,
    @JvmField val kind: Int
) : Action {
    override fun call() {
        when (kind) {
            // After the fetch (kind 0) a series is read again: with no rule yet its options open to make one.
            0 -> if (RecordingUtils.hasSeriesRecording(contentData.seriesId, null)) controller.handleRecordAction(contentData, cb) else controller.openSeriesOptions(contentData, cb)
            1 -> controller.handleRecordAction(contentData, cb)
            else -> controller.recordItem(contentData, cb)
        }
    }
}
