/*
 * Ends the deletion of a series' recordings: given the shared flag, it hides the progress, shows a
 * toast with either a failure message or the count of requested deletions, then reports to the
 * callback.
 */
package com.symerex.client.connect.core.recording

import android.widget.Toast
import com.summitbroadband.tv.platform.R

/**
 * Runs when the deletion of a series' recordings ended: tells how it went and reports the
 * result to the callback.
 */
class DeletionResultAction(
    @JvmField val controller: SeriesRecordingController,
    @JvmField val model: SeriesEpisodeRecordingsModel,
    @JvmField val seriesTitle: String?,
    @JvmField val requestSize: Int,
    @JvmField val cb: RecordActionCallback?
) : rx.functions.Action1<SeriesRecordingController.Flag> {
    override fun call(flag: SeriesRecordingController.Flag) {
        // With no view attached, neither the toast nor the callback runs.
        val view = controller.view ?: return
        view.hideProgress()
        val message = if (flag.hasError) {
            view.stringResolver.getString(R.string.series_recordings_delete_failed_message, seriesTitle ?: "")
        } else {
            view.stringResolver.getString(R.string.series_recordings_deleted_message, requestSize, seriesTitle ?: "")
        }
        Toast.makeText(view.context, message, Toast.LENGTH_LONG).show()
        // Success is reported only when the flag holds no error.
        cb?.onRecordingStateChanged(0, !flag.hasError)
    }
}
