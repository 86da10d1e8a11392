package records

import com.symerex.client.connect.core.recording.RecordingStateListener

/**
 * A screen's record buttons: told the outcome of a record action through [recordListener].
 * While one record action runs ([isProcessing]), further record clicks are dropped.
 */
open class RecordClickHandler(@JvmField var recordListener: RecordingStateListener? = null) {
    companion object {
        /** Set while a record action started by a click has not reported back. */
        @JvmField
        var isProcessing = false
    }
}
