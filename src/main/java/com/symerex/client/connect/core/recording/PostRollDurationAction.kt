/*
 * Applies a new post-roll duration either to a series recording or to a single recording,
 * depending on whether the content belongs to a series recording. The series path changes the
 * stored series recording's postRoll and builds an update Completable. The single path issues an
 * "update" action built from the program data, or else from the recording. Each path hands its
 * Completable to the controller's runRecordAction with a listener that fits the case, so the
 * controller, not this class, subscribes to it.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import rx.Completable

class PostRollDurationAction(private val content: ContentData, private val callback: RecordActionCallback?, private val handler: SeriesRecordingController) : PostRollListener {

    override fun setPostRollDuration(postRollDuration: Int) {
        val isSeriesRecording = RecordingUtils.isSeriesRecording(content.seriesId, null)
        val recordingActionObservable: Completable

        if (isSeriesRecording) {
            // Update Series Recording PostRollDuration
            val seriesId = content.seriesId
            val seriesRecording = RecordingManager.getSeriesRecording(seriesId)

            if (seriesRecording != null) {
                seriesRecording.postRoll = postRollDuration
                recordingActionObservable = RecordingManager.updateSeriesRecording(seriesRecording, content.getServiceId())
            } else {
                // This throws at once, before runRecordAction, so no listener or callback sees
                // this failure.
                throw IllegalStateException("No Existing Series Recording for series: $seriesId")
            }

            // The controller's view must be set here; the double-bang throws otherwise.
            handler.runRecordAction(content, recordingActionObservable, null, SeriesPostRollUpdateListener(postRollDuration, content, handler.view!!), callback, 7)
        } else {
            // Update Single Recording PostRollDuration
            val postRollDurationString = postRollDuration.toString()
            val programData = content.programData

            // Program data is preferred; the recording is used only when program data is null.
            val recordingActionInfo = if (programData != null) {
                RecordingManager.performProgramRecordingAction(programData, postRollDurationString, "update", true)
            } else {
                val recording = content.recording
                if (recording != null) {
                    RecordingManager.performRecordingAction(recording, postRollDurationString, "update")
                } else {
                    // With neither source, the failure is carried inside the Completable so it
                    // reaches runRecordAction's error handling instead of throwing here.
                    Completable.error(IllegalArgumentException("Can not perform Update Recording Operation"))
                }
            }

            recordingActionObservable = recordingActionInfo

            handler.runRecordAction(content, recordingActionObservable, null, PostRollUpdateListener(postRollDuration, handler.view!!), callback, 3)
        }
    }
}
