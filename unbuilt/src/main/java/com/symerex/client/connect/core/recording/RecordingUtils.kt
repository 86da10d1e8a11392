package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.util.TimeUtil

/**
 * Questions about recordings, answered from the recordings and series recording rules the
 * [RecordingManager] keeps. Recording times are in seconds.
 */
object RecordingUtils {

    @JvmField
    val instance: RecordingUtils = this

    /** Statuses of a recording that holds (part of) the program. */
    private val RECORDED_STATUSES = setOf("completed", "partial", "discontinuity")

    private fun recordings(): List<Recording> = RecordingManager.recordingCache.recordings()

    private fun seriesRules(): List<SeriesRecording> = RecordingManager.recordingCache.seriesRecordings()

    // region series

    /**
     * Whether the series is being recorded; with a channel, whether it is recorded on that
     * channel (or on all channels).
     */
    @JvmStatic
    fun hasSeriesRecording(seriesId: String?, channelId: String?): Boolean {
        if (seriesId.isNullOrEmpty()) return false
        return seriesRules().any {
            seriesId == it.series_id && (channelId == null || channelId == it.channel_id || it.is_series_across_all_channels)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun isSeriesRecording(seriesId: String?, channelId: String? = null): Boolean = hasSeriesRecording(seriesId, channelId)

    @JvmStatic
    fun isSeriesRecordingSet(seriesId: String?, channelId: String?): Boolean = hasSeriesRecording(seriesId, channelId)

    /** The first series recording rule of the series. */
    @JvmStatic
    fun getSeriesRecording(seriesId: String?): SeriesRecording? {
        if (seriesId == null) return null
        return seriesRules().firstOrNull { seriesId == it.series_id }
    }

    /** The channel of the series' first rule. */
    @JvmStatic
    fun getSeriesChannelId(seriesId: String?): String? = getSeriesRecording(seriesId)?.channel_id

    /** The names of the channels the series is recorded on, as the guide shows them. */
    @JvmStatic
    fun getSeriesChannelNames(seriesId: String?): List<String> {
        if (seriesId == null) return emptyList()
        val channelManager = AppManager.bootstrap?.getEpgService()
        return seriesRules().filter { seriesId == it.series_id }
            .mapNotNull { rule -> rule.channel_id?.let { channelManager?.getChannel(it)?.displayName ?: it } }
            .distinct()
    }

    /** The single recordings of the series' episodes. */
    @JvmStatic
    fun getSeriesRecordings(seriesId: String?): List<Recording> {
        if (seriesId == null) return emptyList()
        return recordings().filter { seriesId == it.series_id }
    }

    @JvmStatic
    fun getRecordings(seriesId: String?): List<Recording> = getSeriesRecordings(seriesId)

    @JvmStatic
    fun getSeriesEpisodeRecordings(seriesId: String?): List<Recording> = getSeriesRecordings(seriesId)

    @JvmStatic
    fun getSeriesRecordingIds(seriesId: String?): List<String> = getSeriesRecordings(seriesId).mapNotNull { it.id }

    /** Start and end of each recording of the series, in milliseconds. */
    @JvmStatic
    fun getSeriesRecordingTimes(seriesId: String?): List<Pair<Long, Long>> {
        return getSeriesRecordings(seriesId).filter { isRecorded(it) }
            .map { Pair(it.recording_start_time * 1000, it.recording_end_time * 1000) }
    }

    /** The recorded episodes of the series as content. */
    @JvmStatic
    fun getRecordedEpisodes(seriesId: String?): List<ContentData> {
        return getSeriesRecordings(seriesId).filter { isRecorded(it) }.map { ContentDataMapper.fromRecording(it) }
    }

    // endregion

    // region single recordings

    @JvmStatic
    fun findRecording(recordingId: String?): Recording? = RecordingManager.getRecording(recordingId)

    @JvmStatic
    fun getRecordingByProgramId(programId: String?): Recording? = RecordingManager.getRecordingForProgram(programId)

    /** The recording shared by several refs of one program, by its id or its shared ref id. */
    @JvmStatic
    fun getSharedRecording(sharedRecordingId: String?): Recording? {
        if (sharedRecordingId.isNullOrEmpty()) return null
        return recordings().firstOrNull { sharedRecordingId == it.id || sharedRecordingId == it.shared_ref_id }
    }

    @JvmStatic
    fun findSharedRefRecording(sharedRefId: String?): Recording? {
        if (sharedRefId.isNullOrEmpty()) return null
        return recordings().firstOrNull { sharedRefId == it.shared_ref_id }
    }

    /** A program can be recorded while it has not ended and its guide data allows recording. */
    @JvmStatic
    fun isRecordable(program: ProgramData?): Boolean {
        return program != null && program.is_recording_enabled && program.end_time > TimeUtil.nowSeconds()
    }

    /** Whether the program has a recording that is being made or was made. */
    @JvmStatic
    fun isRecorded(program: ProgramData?): Boolean {
        val recording = program?.let { getRecordingByProgramId(it.id) } ?: return false
        return isRecorded(recording) || isInProgress(recording)
    }

    /** Whether the recording holds (part of) its program. */
    @JvmStatic
    fun isRecorded(recording: Recording?): Boolean = recording != null && recording.recording_status in RECORDED_STATUSES

    @JvmStatic
    fun isInProgress(recording: Recording?): Boolean =
        recording != null && recording.recording_status in RecordingManager.inProgressStatuses

    @JvmStatic
    fun isInProgress(program: ProgramData?): Boolean = isInProgress(program?.let { getRecordingByProgramId(it.id) })

    @JvmStatic
    fun isInProgress(content: ContentData?): Boolean = isInProgress(recordingOf(content))

    @JvmStatic
    fun isCompleted(recording: Recording?): Boolean = recording != null && "completed" == recording.recording_status

    @JvmStatic
    fun isCompleted(content: ContentData?): Boolean = isCompleted(recordingOf(content))

    private fun recordingOf(content: ContentData?): Recording? {
        if (content == null) return null
        return content.recording ?: (content.program ?: content.programData)?.let { getRecordingByProgramId(it.id) }
    }

    @JvmStatic
    fun isPartial(recording: Recording?): Boolean = recording != null && "partial" == recording.recording_status

    @JvmStatic
    fun isFailed(recording: Recording?): Boolean = recording != null && "failed" == recording.recording_status

    @JvmStatic
    fun isDiscontinued(recording: Recording?): Boolean = recording != null && "discontinuity" == recording.recording_status

    @JvmStatic
    fun hasDiscontinuity(recording: Recording?): Boolean = isDiscontinued(recording)

    /** A recording with an expiry time is deleted by the service then. */
    @JvmStatic
    fun isRecordingExpirable(recording: Recording?): Boolean = recording != null && recording.expiry_time > 0

    /** Whether the recording is being made at this moment. */
    @JvmStatic
    fun isRecordingNow(recording: Recording?): Boolean {
        if (recording == null || !isInProgress(recording)) return false
        val now = TimeUtil.nowSeconds()
        return recording.recording_start_time <= now && now < recording.recording_end_time
    }

    @JvmStatic
    fun isActiveRecording(recording: Recording?): Boolean = isRecordingNow(recording)

    /**
     * Whether recordings can be made from the source (a channel id): its guide channel allows
     * recording. An unknown or empty source does not.
     */
    @JvmStatic
    fun isSupported(sourceId: String?): Boolean {
        if (sourceId.isNullOrEmpty()) return false
        val channel = com.symerex.client.connect.core.AppManager.bootstrap?.getEpgService()?.getChannel(sourceId)
        return channel?.channelData?.is_recording_enabled == true
    }

    /** Same as [isRecordingNow]: the recording is being made now. */
    @JvmStatic
    fun isAiring(recording: Recording?): Boolean = isRecordingNow(recording)

    @JvmStatic
    fun isLiveRecording(recording: Recording?): Boolean = isRecordingNow(recording)

    /** Seconds since the recording started; 0 before it starts. */
    @JvmStatic
    fun getElapsedSeconds(recording: Recording?): Long {
        if (recording == null) return 0
        return Math.max(0, TimeUtil.nowSeconds() - recording.recording_start_time)
    }

    /** Seconds recorded so far, up to the recording's end. */
    @JvmStatic
    fun getRecordedDuration(recording: Recording?): Long {
        if (recording == null) return 0
        val end = Math.min(TimeUtil.nowSeconds(), recording.recording_end_time)
        return Math.max(0, end - recording.recording_start_time)
    }

    /** A recording can be watched once it holds part of its program. */
    @JvmStatic
    fun isAvailable(recording: Recording?): Boolean = isRecorded(recording) || isRecordingNow(recording)

    // endregion
}
