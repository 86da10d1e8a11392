package failures

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordActionCallback
import com.symerex.client.connect.core.recording.SeriesEpisodeRecordingsModel
import com.symerex.client.connect.core.recording.SeriesRecordingController
import functions.Action

/**
 * The error step of a recording request, picked by kind: the error is shown and its "retry"
 * runs the request again. Kind 1 retries the record after reading the recordings, kind 2 the
 * deletion of a series' recordings.
 */
class FailureAction(
    @JvmField val kind: Int,
    @JvmField val controller: SeriesRecordingController,
    @JvmField val subject: Any?,
    @JvmField val cb: RecordActionCallback?
) : rx.functions.Action1<Throwable> {
    override fun call(error: Throwable) {
        val retry = object : Action {
            override fun call() {
                when (kind) {
                    1 -> controller.recordAfterFetch(subject as ContentData, cb)
                    else -> controller.deleteSeriesRecordings(subject as SeriesEpisodeRecordingsModel, cb)
                }
            }
        }
        cb?.onRecordingStateChanged(0, false)
        controller.handleRecordingError(error, retry, null)
    }
}
