package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Follows the series recording options opened on the way to a recording. Kind 0: when the
 * options end without a series recording, the single program is offered for recording instead;
 * the outcome goes on to [listener].
 */
class RecordingStepAction(
    @JvmField val kind: Int,
    @JvmField val controller: SeriesRecordingController,
    @JvmField val data: ContentData,
    @JvmField val listener: RecordingStateListener?
) : RecordingStateListener {
    override fun onRecordingStateChanged(mode: Int, success: Boolean) {
        if (kind == 0 && !success && controller.view != null && controller.ensureRecordingQuota(data, listener)) {
            controller.showRecordDialog(data, listener)
            return
        }
        listener?.onRecordingStateChanged(mode, success)
    }
}
