package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.Recording

/**
 * Finds the recording of a content among the recordings the manager keeps: by the content's
 * recording, else by its program.
 */
class RecordingLookup(@JvmField val content: ContentData, @JvmField val recordingManager: RecordingManager) {

    /** A recording found for the content. */
    class Found(@JvmField val recording: Recording) {
        @JvmField
        val recordingId: String = recording.id ?: ""
    }

    fun findRecording(): Found? {
        val recording = content.recording?.let { recordingManager.getRecording(it.id) ?: it }
            ?: (content.program ?: content.programData)?.let { recordingManager.getRecordingForProgram(it.id) }
        return recording?.let { Found(it) }
    }
}
