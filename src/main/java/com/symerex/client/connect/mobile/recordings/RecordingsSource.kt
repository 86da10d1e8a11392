package com.symerex.client.connect.mobile.recordings

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.Recording

/**
 * The recordings the recording screens start from: those [manager] kept from its last read
 * ([recordings]), later the ones it reads again. Tells whether there is anything recorded or
 * scheduled, so a screen can open on the tab that has something to show.
 */
class RecordingsSource(
    @JvmField val manager: RecordingManager,
    recordings: List<Recording>
) {
    private var recordings: List<Recording> = ArrayList(recordings)

    /** Takes the recordings the manager keeps now (after it read them again). */
    fun update() {
        recordings = RecordingManager.current()
    }

    fun recordings(): List<Recording> = recordings

    /** Whether a recording is finished or being made now. */
    fun hasRecorded(): Boolean = recordings.any { RecordingUtils.isRecorded(it) || RecordingUtils.isInProgress(it) }

    /** Whether a recording is still to be made. */
    fun hasScheduled(): Boolean = recordings.any {
        !RecordingUtils.isRecorded(it) && !RecordingUtils.isInProgress(it) && !RecordingUtils.isFailed(it)
    }
}
