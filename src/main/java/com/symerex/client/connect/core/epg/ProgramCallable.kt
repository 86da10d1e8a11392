package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import java.util.concurrent.Callable

/**
 * Works out something about a guide program off the main thread. Kind 0 gives the recording
 * status its cell shows: "ongoing" while it is being recorded, "completed" once recorded,
 * "scheduled" when a recording or a series recording of its channel will record it, else "".
 */
class ProgramCallable(@JvmField val record: ProgramRecord, @JvmField val kind: Int) : Callable<String> {
    override fun call(): String {
        val program = record.data
        val recording = RecordingManager.getRecordingForProgram(program.id)
        if (recording == null) {
            return if (RecordingUtils.hasSeriesRecording(program.series_id, program.channel_id) &&
                program.end_time > com.symerex.client.util.TimeUtil.nowSeconds()) "scheduled" else ""
        }
        return when {
            RecordingManager.inProgressStatuses.contains(recording.recording_status) || "ongoing" == recording.recording_status -> "ongoing"
            RecordingUtils.isRecorded(recording) -> "completed"
            RecordingUtils.isFailed(recording) || recording.recording_status?.contains("cancelled") == true -> ""
            else -> "scheduled"
        }
    }
}
