/*
 * Runs one of several tasks chosen by mode and reads its three untyped arguments as that mode
 * requires. Mode 1 builds an episode search from a SeriesContentSource, narrows it by start time,
 * reference types and app filters, and returns the collected episodes wrapped in a Single. Any
 * mode other than 0 or 1 builds a RecordingInput from a Recording and submits it with the given
 * action. Mode 0 throws instead of doing work.
 */
package app.recording

import com.facebook.cache.common.CacheKey
import com.facebook.imagepipeline.cache.BufferedDiskCache
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.models.SeriesContentSource
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.AppConfig
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingInput
import com.symerex.client.util.DeviceUtils
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import java.util.concurrent.Callable
import rx.internal.util.ScalarSynchronousSingle

class MultiTaskCallable(val mode: Int, val target: Any?, val cacheOrValue: Any?, val keyOrValue: Any?) : Callable<Any?> {
    override fun call(): Any? {
        when (mode) {
            0 -> throw UnsupportedOperationException("fresco's own BufferedDiskCache write task has no public counterpart")
            1 -> {
                val contentSource = target as SeriesContentSource
                // The two strings passed in cacheOrValue and keyOrValue go straight to
                // createEpisodeQuery; the casts throw ClassCastException if other types are
                // passed.
                val query = contentSource.createEpisodeQuery(cacheOrValue as String?, keyOrValue as String?)
                val seconds = TimeUtil.daysAgoSeconds(5) - 604800
                (query.d_5 as SearchRequest).addParam("start_time", seconds.toString(), false)
                (query.d_5 as SearchRequest).addRefType(SearchRequest.RefType.VOD)
                (query.d_5 as SearchRequest).addRefType(SearchRequest.RefType.PROGRAM)
                // Filters are applied only after the start time and both reference types have been
                // added to the same SearchRequest.
                AppConfig.applyFilters(query.d_5 as SearchRequest)
                return ScalarSynchronousSingle.create(contentSource.collectEpisodes(query))
            }
            else -> {
                val recording = target as Recording
                val postRollDuration = cacheOrValue as String?
                val action = keyOrValue as String
                val recordingInput = RecordingInput()
                // Each optional field is set only when its value is non-empty, so null or empty
                // inputs leave the RecordingInput defaults unchanged.
                if (StringUtils.isNotEmpty(DeviceUtils.clientDeviceId(AppManager.context))) {
                    recordingInput.client_device_id = DeviceUtils.clientDeviceId(AppManager.context)
                }
                if (StringUtils.isNotEmpty(recording.program_id)) {
                    recordingInput.program_id = recording.program_id
                }
                if (StringUtils.isNotEmpty(recording.id)) {
                    recordingInput.recording_id = recording.id
                }
                if (StringUtils.isNotEmpty(postRollDuration)) {
                    recordingInput.post_roll_duration = postRollDuration
                }
                // A new ArrayList copies the current devices, so later changes to
                // RecordingManager's list do not alter this request.
                recordingInput.recording_devices = ArrayList(RecordingManager.recordingDevices)
                return RecordingManager.api.submitRecordingAction(action, recordingInput)
            }
        }
    }
}
