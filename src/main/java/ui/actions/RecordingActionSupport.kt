package ui.actions

import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.core.recording.SeriesRecordingController
import functions.Action

/**
 * The recording calls of [ActionHandler] under the names it uses.
 */

/** Passes a recording failure that may arrive as null to the controller's error handling. */
fun SeriesRecordingController.handleRecordingError(throwable: Throwable?, onSuccess: Action, onRetry: Action?) {
    handleRecordingError(throwable ?: IllegalStateException("recording action failed without an error"), onSuccess, onRetry)
}

/** Tells the listener the result of a record action ([mode] is the action, [success] its outcome). */
fun RecordingStateListener.update(mode: Int, success: Boolean) {
    onRecordingStateChanged(mode, success)
}
