package requests

import com.symerex.client.connect.core.datasources.ContentData

/**
 * A playback request as the catch-up and recording screens fill it: a start position and whether
 * the program plays from its start (start over) or follows a recording. [applyOptions] turns these
 * into the fields of [PlaybackRequest2] that the player reads.
 */
class PlaybackRequest(content: ContentData?) : PlaybackRequest2(content) {
    /** Where playback starts, in seconds into the program; 0 for none. */
    @JvmField var startPosition = 0L

    /** Plays the program from its start. */
    @JvmField var fromStartOver = false

    /** The request continues from a recording that just ended. */
    @JvmField var fromRecording = false

    /** Copies the start position and start-over choice into the request's own fields. */
    fun applyOptions(): PlaybackRequest {
        if (startPosition > 0) {
            offset = startPosition
        }
        if (fromStartOver) {
            fromStart = true
        }
        return this
    }
}
