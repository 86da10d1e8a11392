/*
 * Runs one of five small jobs on whatever thread calls it, chosen by the integer in
 * deferredTaskManager, with data cast to the type that job needs. The result type depends on the
 * job: an rx Single of a recording id, a Boolean, advertising id info, the initialized VideoView,
 * or the store's fetch result. Callers must therefore know which job they queued.
 */
package com.symerex.client.connect.core.epg

import actions.RecordCheckTask
import android.os.Handler
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.recording.RecordingLookup
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.AndroidAppInfo
import com.symerex.client.connect.core.util.ContentActionHelper
import com.symerex.client.mediaengine.VideoView
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import player.VideoHolder
import rights.RightsCheck
import session.StoreRequest
import java.io.IOException
import java.util.concurrent.Callable

/**
 * Callable running one of several small tasks, selected by the task type
 *
 */
class DeferredTaskCallable(
    /**
     * Task details
     */
    val data: Any,
    /**
     * Task type i.e. 0 for recording id lookup, 1 for record check, 2 for app info lookup,
     * 3 for video view setup, others for store request
     */
    val deferredTaskManager: Int
) : Callable<Any?> {

    /**
     * Process deferred task based on the task type
     */
    @Throws(GooglePlayServicesNotAvailableException::class, IOException::class)
    override fun call(): Any? {
        return when (deferredTaskManager) {
            0 -> {
                val data = data as ProgramRecord
                val handler = RecordingLookup(
                    ContentDataMapper.toContentData(data.getProgramData()),
                    RecordingManager.instance
                )
                val recordedProgram = handler.findRecording()
                // An empty string means no recording was found for the program.
                val recordingId = if (recordedProgram != null) recordedProgram.recordingId else ""
                rx.Single.just(recordingId)
            }

            1 -> {
                val data = data as RecordCheckTask
                val metaData: ContentData? = data.content
                var canRecord = false
                // Null content gives false with no message. Content that fails the rights check
                // also gives false, but ContentActionHelper first reports it as unavailable.
                if (metaData != null) {
                    if (RightsCheck.isRecordable(metaData)) {
                        canRecord = true
                    } else {
                        ContentActionHelper.handleUnavailable(metaData, data.context, null)
                    }
                }
                canRecord
            }

            2 -> {
                val info = data as AndroidAppInfo
                // This is a blocking call, and it can throw the
                // GooglePlayServicesNotAvailableException and IOException that call declares.
                AdvertisingIdClient.getAdvertisingIdInfo(info.context)
            }

            3 -> {
                val videoView1 = data as VideoView
                val handler: Handler? = VideoHolder.mainHandler
                // The view is initialized here and returned as the result; it is the same object
                // that was passed in.
                videoView1.initialize()
                videoView1
            }

            else -> {
                val data = data as StoreRequest
                data.store.fetch(data.userId)
            }
        }
    }
}
