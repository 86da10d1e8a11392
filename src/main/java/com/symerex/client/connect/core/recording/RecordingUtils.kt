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

    /** The id of the series' first recording rule; null when the series has none. */
    @JvmStatic
    fun getSeriesRecordingKey(seriesId: String?): String? = getSeriesRecording(seriesId)?.id

    /**
     * The recordings of the series that are still to come, soonest first, as content. With
     * [ruleId] naming one of the series' rules, only the recordings on that rule's channel.
     */
    fun getScheduledRecordings(seriesId: String?, ruleId: String?): rx.Observable<ContentData> {
        val now = TimeUtil.nowSeconds()
        val rule = if (ruleId == null) null else seriesRules().firstOrNull { it.id == ruleId && it.series_id == seriesId }
        val upcoming = getSeriesRecordings(seriesId)
            .filter { it.start_time >= now && (rule?.channel_id == null || rule.channel_id == it.channel_id) }
            .sortedBy { it.start_time }
            .map { ContentDataMapper.fromRecording(it) }
        return rx.Observable.from(upcoming)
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
        return program != null && program.is_recording_enabled && getProgramEndTime(program) > TimeUtil.nowSeconds()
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

    /**
     * Whether the content has a recording that can be played now: one that holds (part of) its
     * program, or one being made at this moment.
     */
    @JvmStatic
    fun hasPlayableRecording(content: ContentData?): Boolean {
        val recording = content?.recordingData ?: content?.recording ?: return false
        return isRecorded(recording) || isRecordingNow(recording)
    }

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

    /** The span of the clock a recording covers, in seconds. */
    open class TimeWindow(@JvmField val start: Long, @JvmField val end: Long)

    /** A recording's [TimeWindow], under the name the catch-up screens use. */
    class RecordingTimes(start: Long, end: Long) : TimeWindow(start, end) {
        /** The same as [start] and [end], under the names the players read. */
        @JvmField val startTime: Long = start
        @JvmField val endTime: Long = end
    }

    /** From the recording's start to its end (the same as [toRecordingTimes]). */
    @JvmStatic
    fun getRecordingTimes(recording: Recording): RecordingTimes = toRecordingTimes(recording)

    /** From the recording's start to its end (the same as [timeWindow]). */
    @JvmStatic
    fun toRecordingTimes(recording: Recording): RecordingTimes =
        RecordingTimes(recording.recording_start_time, recording.recording_end_time)

    /** From the recording's start to its end (post-roll included). */
    @JvmStatic
    fun timeWindow(recording: Recording): TimeWindow =
        TimeWindow(recording.recording_start_time, recording.recording_end_time)

    /**
     * True for a recording as the details call returns it: with the media class and media id that
     * its playback URL is built from (the list calls leave them out).
     */
    @JvmStatic
    fun hasPlaybackData(recording: Recording?): Boolean =
        recording != null && !recording.media_class.isNullOrEmpty() && !recording.media_id.isNullOrEmpty()

    /** The same as [hasPlaybackData]: the recording holds its full details. */
    @JvmStatic
    fun isFullDetailsRecording(recording: Recording?): Boolean = hasPlaybackData(recording)

    /** True for a program that can be watched again after it aired (catch-up). */
    @JvmStatic
    fun isCatchupProgram(program: ProgramData?): Boolean = program != null && program.is_catchup_enabled

    /** The program's first SKU id (what buys it), or null when it has none. */
    @JvmStatic
    fun getSkuId(program: ProgramData?): String? = program?.sku_ids?.firstOrNull()

    /** A recording can be watched once it holds part of its program. */
    @JvmStatic
    fun isAvailable(recording: Recording?): Boolean = isRecorded(recording) || isRecordingNow(recording)

    // endregion

    /** True for a recording that can be listed with a season: recorded or being recorded now. */
    @JvmStatic
    fun isEligible(recording: Recording?): Boolean = isRecorded(recording) || isInProgress(recording)

    /**
     * The recording of the program that a content id names (a program's content id is its program
     * id), as a Single of the [Recording] (typed loosely, as the session pipelines mix it with
     * other values); an error when there is none.
     */
    @JvmStatic
    fun getRecordingByContentId(contentId: String?): rx.Single<Any?> = rx.Single.fromCallable<Any?> {
        getRecordingByProgramId(contentId) ?: throw NoSuchElementException("no recording for content $contentId")
    }

    /** When the program ends: its end time, or its start plus duration when no end time is set. */
    @JvmStatic
    fun getProgramEndTime(program: ProgramData): Long =
        if (program.end_time > 0) program.end_time else program.start_time + program.duration

    /**
     * The recording a catch-up request names, by recording id or else by program id, as a Single;
     * it emits null when there is none (the session pipeline reports that).
     */
    @JvmStatic
    fun getRecording(refId: String?): rx.Single<Recording?> = rx.Single.fromCallable {
        findRecording(refId) ?: getRecordingByProgramId(refId)
    }.flatMap { found ->
        // A catch-up program the user did not record plays as the service's recording of it.
        if (found != null || refId == null) rx.Single.just(found) else RecordingManager.fetchRecordingForProgram(refId)
    }

    /** The recording a catch-up or start-over content names (as [getRecording]). */
    @JvmStatic
    fun fetchRecording(refId: String?): rx.Single<Recording?> = getRecording(refId)

    /**
     * The content with its recording as the service has it now: the recordings are read again,
     * and the content's program's recording (if any) is set on it before it is emitted.
     */
    @JvmStatic
    fun refreshRecording(content: ContentData): rx.Single<ContentData> =
        RecordingManager.fetchRecordings().take(1).toSingle().map { list ->
            val programId = (content.program ?: content.programData)?.id
            list.firstOrNull { programId != null && it.program_id == programId }?.let { content.recording = it }
            content
        }

    /**
     * The recording as the service has it now: the recordings are read again, and the one with the
     * same id is emitted (null when it is gone).
     */
    @JvmStatic
    fun refreshRecording(recording: Recording): rx.Observable<Recording?> =
        RecordingManager.fetchRecordings().take(1).map { list -> list.firstOrNull { it.id == recording.id } }
}
