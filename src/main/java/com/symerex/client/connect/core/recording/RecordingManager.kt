package com.symerex.client.connect.core.recording

import app.recording.MultiTaskCallable
import app.recording.RecordingCallable
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.CancelSeriesRecordingCallable
import com.symerex.client.connect.core.recording.api.GuideRecordingApi
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.SeriesRecording
import rx.Completable
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The recordings of the active profile: keeps the recordings, series recording rules and the
 * recording time quota the recording service reported last, runs record, update and cancel
 * actions on the service, and tells observers each time the recordings changed.
 */
object RecordingManager {
    const val TAG = "RecordingManager"

    /** Recording statuses of a recording that is being made now. */
    @JvmField
    val inProgressStatuses: Set<String> = setOf("ongoing", "in_progress", "recording")

    /**
     * How recording time is checked before a new recording: DISABLED, the account may not record;
     * LIMITED, the minutes of the recording must fit the time left; UNLIMITED, no check.
     */
    enum class QuotaState { DISABLED, LIMITED, UNLIMITED }

    @JvmField
    val instance: RecordingManager = this

    @JvmStatic
    lateinit var api: GuideRecordingApi

    /** The devices a new recording is made for; sent with every recording action. */
    @JvmField
    val recordingDevices: MutableList<String> = CopyOnWriteArrayList()

    @JvmField
    val recordingCache = RecordingCache()

    /** The same cache as [recordingCache]. */
    @JvmField
    val store = recordingCache

    @JvmField
    val syncManager = SyncManager()

    /** Reads the upcoming episodes that the series recordings will record. */
    @JvmField
    val scheduledEpisodeLoader = ScheduledEpisodeLoader()

    /** Whether the recordings are kept in step with the service while a recordings screen shows. */
    @JvmField
    var syncEnabled = false

    /** Whether recorded episodes are read from the kept recordings instead of the service. */
    @JvmField
    var localRecordingsEnabled = false

    @JvmField
    var isInitialized = false

    @JvmField
    var isLoaded = false

    private val changes: BehaviorSubject<List<Recording>> = BehaviorSubject.create()

    /** Sets the service to use, for the profile that just signed in. */
    @JvmStatic
    fun initialize(recordingApi: GuideRecordingApi) {
        api = recordingApi
        isInitialized = true
        // Kept in step with the service only where the config has recordings on.
        syncEnabled = com.symerex.client.connect.core.featureflags.FeatureFlags.recordingsEnabled()
    }

    // region quota

    @get:JvmName("currentQuotaType")
    val quotaType: QuotaType
        get() = getQuotaType()

    @JvmStatic
    fun getQuotaType(): QuotaType {
        val quota = recordingCache.quota
        return if (quota == null || quota.time_alloted <= 0) QuotaType.ZERO else QuotaType.FIXED
    }

    /** Before the quota is known the service alone decides, so no check is made here. */
    @JvmStatic
    val quotaState: QuotaState
        get() {
            val quota = recordingCache.quota ?: return QuotaState.UNLIMITED
            return if (quota.time_alloted > 0) QuotaState.LIMITED else QuotaState.DISABLED
        }

    /** The quota reported last; all zero while none was fetched. */
    @JvmStatic
    fun getQuota(): RecordingUsageSummary = recordingCache.quota ?: RecordingUsageSummary()

    @JvmStatic
    fun getUsageSummary(): RecordingUsageSummary = getQuota()

    @JvmStatic
    fun fetchQuota(): Observable<RecordingUsageSummary> {
        return Observable.defer { api.service.getUsageSummary(api.accountId(), api.profileId()) }
            .subscribeOn(Schedulers.io())
            .doOnNext { recordingCache.quota = it }
    }

    // endregion

    // region recordings

    /** Reads all recordings and series recording rules of the profile from the service. */
    @JvmStatic
    fun fetchRecordings(): Observable<List<Recording>> {
        val recordings = Observable.defer {
            api.service.getListAllRecording(api.accountId(), api.profileId(), "all", null, null, null, null, null, null, false)
        }
        val seriesRecordings = Observable.defer { api.service.getSeriesRecordings(api.accountId(), api.profileId()) }
        return Observable.zip(recordings, seriesRecordings) { all, series ->
            recordingCache.setRecordings(all.recordings ?: emptyList())
            recordingCache.setSeriesRecordings(series.series_recordings ?: emptyList())
            isLoaded = true
            val list = recordingCache.recordings()
            changes.onNext(list)
            list
        }.subscribeOn(Schedulers.io())
    }

    /** The recordings kept from the last read (empty before the first), without asking the service. */
    @JvmStatic
    fun current(): List<Recording> = recordingCache.recordings()

    /** The kept recordings once they were read, else reads them. */
    @JvmStatic
    fun loadRecordings(): Observable<List<Recording>> {
        return if (isLoaded) Observable.just(recordingCache.recordings()) else fetchRecordings()
    }

    /** Emits the recordings each time they change, starting with the last known ones. */
    @JvmStatic
    fun observeRecordings(): Observable<List<Recording>> = changes.asObservable()

    @JvmStatic
    fun getRecordingsObservable(): Observable<List<Recording>> = observeRecordings()

    @JvmStatic
    fun recordingActions(): Observable<List<Recording>> = observeRecordings()

    @JvmStatic
    fun getRecordingActions(): Observable<List<Recording>> = observeRecordings()

    /**
     * Every recording, as a content item, each time the recordings changed: a screen that shows
     * one recording picks its own out of them.
     */
    @JvmStatic
    fun getRecordingStates(): Observable<ContentData> =
        observeRecordings().flatMapIterable { it }.map { ContentDataMapper.fromRecording(it) }

    @JvmStatic
    fun getRecording(recordingId: String?): Recording? {
        if (recordingId == null) return null
        return recordingCache.recordings().firstOrNull { recordingId == it.id }
    }

    @JvmStatic
    fun findRecording(recordingId: String?): Recording? = getRecording(recordingId)

    @JvmStatic
    fun getRecordingForProgram(programId: String?): Recording? {
        if (programId == null) return null
        return recordingCache.recordings().firstOrNull { programId == it.program_id }
    }

    @JvmStatic
    fun findByProgramId(programId: String?): Recording? = getRecordingForProgram(programId)

    /** The service's recording of the program (a catch-up program's too); null when it has none. */
    @JvmStatic
    fun fetchRecordingForProgram(programId: String): Single<Recording?> =
        Single.defer { api.service.fetchRecordingDetailsByProgramIdV53(api.accountId(), api.profileId(), programId) }
            .map<Recording?> { it }.onErrorReturn { null }

    /**
     * The recording of the program as a content item (carrying the recording), reading the
     * recordings first if they were not read yet; null when the program has no recording.
     */
    @JvmStatic
    fun getRecordingByProgramId(programId: String?): Single<ContentData?> {
        return loadRecordings().map { getRecordingForProgram(programId)?.let { ContentDataMapper.fromRecording(it) } }
            .toSingle()
    }

    /** The series recording rule of the series, over all channels it records on. */
    @JvmStatic
    fun getSeriesRecording(seriesId: String?): SimplifiedSeriesRecording? {
        if (seriesId == null) return null
        val rules = recordingCache.seriesRecordings().filter { seriesId == it.series_id }
        if (rules.isEmpty()) return null
        val simplified = SimplifiedSeriesRecording(seriesId)
        rules.forEach { simplified.applySeriesRecording(it) }
        return simplified
    }

    /** The programs of the given ids as content, in the order of the ids. */
    @JvmStatic
    fun getProgramDetails(programIds: List<String?>): Observable<List<ContentData>> {
        val ids = programIds.filterNotNull()
        if (ids.isEmpty()) {
            return Observable.just(emptyList())
        }
        return Observable.defer { AppManager.bootstrap!!.getGuideApi().getProgramByIds(ids.joinToString(",")) }
            .subscribeOn(Schedulers.io())
            .map { response ->
                val byId = (response.programs ?: emptyList()).associateBy { it.id }
                ids.mapNotNull { byId[it] }.map { ContentDataMapper.fromProgram(it) }
            }
    }

    // endregion

    // region actions

    /** Records the program of the content. */
    @JvmStatic
    fun recordProgram(contentData: ContentData): Completable = recordContent(contentData)

    /** The button of a finished recording: deletes the content's recording; content without one is recorded. */
    @JvmStatic
    fun recordImmediately(contentData: ContentData): Completable =
        recordContent(contentData, if (recordingOf(contentData) != null) "delete" else "record")

    /**
     * The record button of a program: records it when it has no recording, and cancels the
     * recording it has (scheduled, or being made).
     */
    @JvmStatic
    fun scheduleRecording(contentData: ContentData): Completable =
        recordContent(contentData, if (recordingOf(contentData) != null) "cancel" else "record")

    /** The recording the content's program has, as last read. */
    private fun recordingOf(contentData: ContentData): Recording? =
        getRecordingForProgram((contentData.program ?: contentData.programData)?.id ?: contentData.recording?.program_id)

    private fun recordContent(contentData: ContentData, action: String = "record"): Completable {
        val recording = contentData.recording
        if (recording != null && action != "record") {
            return performRecordingAction(recording, null, action)
        }
        val program = contentData.program ?: contentData.programData
        if (program != null) {
            return performProgramRecordingAction(program, null, action, true)
        }
        if (recording == null) {
            return Completable.error(IllegalArgumentException("content has no program to record"))
        }
        return performRecordingAction(recording, null, action)
    }

    /**
     * Runs the action on the recording of the program; with [refresh] the recordings are read
     * again afterwards.
     */
    @JvmStatic
    fun performProgramRecordingAction(programData: ProgramData, postRollDuration: String?, action: String, refresh: Boolean): Completable {
        val recordingId = getRecordingForProgram(programData.id)?.id
        val request = Observable.defer {
            @Suppress("UNCHECKED_CAST")
            RecordingCallable(programData, recordingId, postRollDuration, action, 1).call() as Observable<Recording>
        }
        return submit(request, refresh)
    }

    /** Runs the action on the recording. */
    @JvmStatic
    fun performRecordingAction(recording: Recording, postRollDuration: String?, action: String): Completable {
        val request = Observable.defer {
            @Suppress("UNCHECKED_CAST")
            MultiTaskCallable(2, recording, postRollDuration, action).call() as Observable<Recording>
        }
        return submit(request, true)
    }

    private fun submit(request: Observable<Recording>, refresh: Boolean): Completable {
        val action = request.subscribeOn(Schedulers.io())
            .doOnNext { recording ->
                if (recording != null) {
                    recordingCache.putRecording(recording)
                    changes.onNext(recordingCache.recordings())
                }
            }
            .toCompletable()
            // The service's error body becomes a MobiErrorException, as the recording error alert reads it.
            .onErrorResumeNext(com.symerex.client.rest.MobiErrorException.translateHttpExceptionCompleteable())
        return if (refresh) action.andThen(fetchRecordings().toCompletable()) else action
    }

    /** Starts recording the series on the rule's channels. */
    @JvmStatic
    fun startSeriesRecording(rule: SimplifiedSeriesRecording, title: String?): Completable {
        val requests = rule.channelIds.map { channelId ->
            channelId to Observable.defer { api.service.createSeriesRecording(api.accountId(), api.profileId(), toSeriesRecording(rule, channelId, title)) }
        }
        return submitSeries(requests, RecordingException.START, title)
    }

    /** Changes the options of the series recording on the rule's channels. */
    @JvmStatic
    fun updateSeriesRecording(rule: SimplifiedSeriesRecording, title: String?): Completable {
        val requests = rule.channelIds.map { channelId ->
            channelId to Observable.defer { api.service.updateSeriesRecording(api.accountId(), api.profileId(), rule.seriesId, toSeriesRecording(rule, channelId, title)) }
        }
        return submitSeries(requests, RecordingException.UPDATE, title)
    }

    /**
     * Sends the change of each channel; when some channels fail, the others are kept and a
     * [RecordingException] names both groups.
     */
    private fun submitSeries(requests: List<Pair<String, Observable<SeriesRecording>>>, errorType: Int, title: String?): Completable {
        if (requests.isEmpty()) {
            return Completable.complete()
        }
        return Observable.from(requests)
            .concatMap { (channelId, request) ->
                request.doOnNext { recordingCache.putSeriesRecording(it) }
                    .map { channelId to true }
                    .onErrorReturn { channelId to false }
            }
            .toList()
            .subscribeOn(Schedulers.io())
            .flatMap { results ->
                val failed = results.filter { !it.second }.map { it.first }
                if (failed.isEmpty()) {
                    Observable.just(results)
                } else {
                    Observable.error<List<Pair<String, Boolean>>>(RecordingException(errorType, title, results.filter { it.second }.map { it.first }, failed))
                }
            }
            .toCompletable()
            .andThen(fetchRecordings().toCompletable())
    }

    private fun toSeriesRecording(rule: SimplifiedSeriesRecording, channelId: String, title: String?): SeriesRecording {
        val seriesRecording = SeriesRecording()
        seriesRecording.series_id = rule.seriesId
        seriesRecording.series_name = title
        seriesRecording.name = title
        seriesRecording.channel_id = channelId
        seriesRecording.post_roll_duration = rule.postRoll.toString()
        seriesRecording.allow_repeat_recording = rule.allowReruns
        seriesRecording.is_series_across_all_channels = rule.acrossAllChannels
        seriesRecording.recording_devices = ArrayList(recordingDevices)
        return seriesRecording
    }

    /**
     * Stops recording the series: on the given channels, or on all its channels when none are
     * given or [acrossAllChannels] is set.
     */
    @JvmStatic
    @JvmOverloads
    fun cancelSeriesRecording(seriesId: String?, channelIds: List<String>? = null, acrossAllChannels: Boolean = channelIds == null): Completable {
        if (seriesId == null) {
            return Completable.error(IllegalArgumentException("no series to cancel"))
        }
        val channels = channelIds ?: recordingCache.seriesRecordings().filter { seriesId == it.series_id }.mapNotNull { it.channel_id }
        Logger2.getInstance().debug(TAG, "Cancel Series Recording {} on channels: {} isAcrossAllChannels={}", seriesId, channels, acrossAllChannels)
        val request = Observable.defer {
            CancelSeriesRecordingCallable(seriesId, channels, acrossAllChannels).call() as Observable<*>
        }.toCompletable()
        return request.subscribeOn(Schedulers.io())
            .doOnCompleted {
                recordingCache.removeSeriesRecordings(seriesId, if (acrossAllChannels) null else channels)
                changes.onNext(recordingCache.recordings())
            }
            .andThen(fetchRecordings().toCompletable())
    }

    // endregion

    /** The recordings, series recording rules and quota the service reported last. */
    class RecordingCache {
        private val recordings = CopyOnWriteArrayList<Recording>()
        private val seriesRecordings = CopyOnWriteArrayList<SeriesRecording>()

        @Volatile
        @JvmField
        var quota: RecordingUsageSummary? = null

        @Synchronized
        fun recordings(): List<Recording> = ArrayList(recordings)

        fun seriesRecordings(): List<SeriesRecording> = ArrayList(seriesRecordings)

        @Synchronized
        fun setRecordings(list: List<Recording>) {
            recordings.clear()
            recordings.addAll(list)
        }

        @Synchronized
        fun setSeriesRecordings(list: List<SeriesRecording>) {
            seriesRecordings.clear()
            seriesRecordings.addAll(list)
        }

        /** Keeps the recording, replacing the one with the same id or program. */
        @Synchronized
        fun putRecording(recording: Recording) {
            recordings.removeAll { (recording.id != null && recording.id == it.id) || (recording.program_id != null && recording.program_id == it.program_id) }
            recordings.add(recording)
        }

        @Synchronized
        fun putSeriesRecording(seriesRecording: SeriesRecording) {
            seriesRecordings.removeAll { seriesRecording.series_id == it.series_id && seriesRecording.channel_id == it.channel_id }
            seriesRecordings.add(seriesRecording)
        }

        @Synchronized
        fun removeSeriesRecordings(seriesId: String, channelIds: List<String>?) {
            seriesRecordings.removeAll { seriesId == it.series_id && (channelIds == null || channelIds.contains(it.channel_id)) }
        }

        fun resetRecordings() {
            recordings.clear()
        }

        fun resetSeriesRecordings() {
            seriesRecordings.clear()
        }

        fun resetQuota() {
            quota = null
        }

        /** Forgets everything, e.g. when the profile changes. */
        fun clear() {
            resetRecordings()
            resetSeriesRecordings()
            resetQuota()
        }
    }

    /**
     * Keeps the recordings in step with the service: [sync] reads them again when subscribed;
     * while started, a sync runs every minute.
     */
    class SyncManager {
        @Volatile
        private var status = "idle"
        private var subscription: rx.Subscription? = null

        fun getSyncStatus(): String = status

        @Synchronized
        fun start() {
            if (subscription != null) return
            subscription = Observable.interval(0, 60, java.util.concurrent.TimeUnit.SECONDS, Schedulers.io())
                .subscribe({ sync().subscribe({}, { e -> Logger2.getInstance().warn(TAG, "recording sync failed: {}", e) }) },
                    { Logger2.getInstance().warn(TAG, "recording sync stopped: {}", it) })
        }

        @Synchronized
        fun stop() {
            subscription?.unsubscribe()
            subscription = null
        }

        fun sync(): Completable {
            return Completable.defer {
                if (status == "in_progress") {
                    Completable.complete()
                } else {
                    status = "in_progress"
                    fetchRecordings().toCompletable().doOnTerminate { status = "idle" }
                }
            }
        }
    }

    /**
     * The content of the given recordings, each with its current state from the recording cache
     * when it is known there.
     */
    /**
     * Reads the user's recordings again from the service through [manager] (see [fetchRecordings]).
     * [seriesId], [force] and [defaultsMask] are the call's optional arguments; a set bit in
     * [defaultsMask] (1 for [seriesId], 2 for [force]) means that argument was left out, and the
     * read covers all recordings either way.
     */
    @JvmStatic
    fun refreshRecordings(manager: RecordingManager, seriesId: String?, force: Boolean, defaultsMask: Int): Observable<List<Recording>> =
        manager.fetchRecordings()

    /**
     * Merges [updates] into [current], keeping the order of [current]: an item of [updates]
     * replaces the item of [current] that [same] pairs it with (same(item, update) is true), and
     * is appended when none matches.
     */
    @JvmStatic
    fun mergeRecordings(current: List<Any?>, same: functions.Function2<Any?, Any?, Boolean>, updates: List<Any?>): List<Any?> {
        val merged = ArrayList<Any?>(current)
        for (update in updates) {
            val index = merged.indexOfFirst { same(it, update) }
            if (index >= 0) merged[index] = update else merged.add(update)
        }
        return merged
    }

    /** The [recordings] as content, one item each (see [fetchRecordings]). */
    @JvmStatic
    fun mapRecordings(recordings: List<Recording>): Observable<ContentData> = fetchRecordings(recordings)

    /** The program of [content] as a guide record; null when the content has no program. */
    @JvmStatic
    fun toProgramRecord(content: ContentData?): com.symerex.client.connect.core.epg.ProgramRecord? =
        content?.program?.let { com.symerex.client.connect.core.epg.ProgramRecord(it) }

    @JvmStatic
    fun fetchRecordings(recordings: List<Recording>): Observable<ContentData> =
        Observable.from(recordings.map { getRecording(it.id) ?: it })
            .map { com.symerex.client.connect.core.datasources.ContentDataMapper.fromRecording(it) }

    /** The content of the recordings with the given ids; ids the cache does not know are skipped. */
    @JvmStatic
    fun getRecordings(recordingIds: List<String>): Observable<ContentData> =
        Observable.from(recordingIds.mapNotNull { getRecording(it) })
            .map { com.symerex.client.connect.core.datasources.ContentDataMapper.fromRecording(it) }
}
