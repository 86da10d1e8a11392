/*
 * Builds a RecordingInput for a program and submits it through RecordingManager's API with the
 * given action, returning whatever submitRecordingAction returns; mode 0 throws instead. The
 * program id comes from the ProgramData target, while the recording id, post-roll duration and
 * action arrive as the other untyped arguments, and a wrong argument type fails with
 * ClassCastException.
 */
package app.recording

import com.facebook.cache.common.CacheKey
import com.facebook.imagepipeline.cache.BufferedDiskCache
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.RecordingInput
import com.symerex.client.util.DeviceUtils
import com.symerex.client.util.StringUtils
import java.io.Serializable
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

class RecordingCallable(val target: Any?, val flagOrRecordingId: Serializable?, val cacheOrPostRoll: Any?, val keyOrAction: Any?, val mode: Int) : Callable<Any?> {
    override fun call(): Any? {
        when (mode) {
            0 -> throw UnsupportedOperationException("fresco's own BufferedDiskCache lookup task has no public counterpart")
            else -> {
                val programData = target as ProgramData
                val recordingId = flagOrRecordingId as String?
                val postRollDuration = cacheOrPostRoll as String?
                val action = keyOrAction as String
                val recordingInput = RecordingInput()
                // The client device id, program id, recording id and post-roll duration are each
                // copied only when non-empty, so null or empty values keep RecordingInput's
                // defaults.
                if (StringUtils.isNotEmpty(DeviceUtils.clientDeviceId(AppManager.context))) {
                    recordingInput.client_device_id = DeviceUtils.clientDeviceId(AppManager.context)
                }
                if (StringUtils.isNotEmpty(programData.id)) {
                    recordingInput.program_id = programData.id
                }
                if (StringUtils.isNotEmpty(recordingId)) {
                    recordingInput.recording_id = recordingId
                }
                if (StringUtils.isNotEmpty(postRollDuration)) {
                    recordingInput.post_roll_duration = postRollDuration
                }
                // Copying into a new ArrayList keeps later changes to RecordingManager's device
                // list out of this request.
                recordingInput.recording_devices = ArrayList(RecordingManager.recordingDevices)
                return RecordingManager.api.submitRecordingAction(action, recordingInput)
            }
        }
    }
}
