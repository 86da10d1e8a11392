/*
 * Holds the state behind a series recording episode list: the series itself, its recorded and
 * scheduled episodes, and flags for a failed load and a pending change. Both load methods first
 * run loadSeriesIfNeeded and then fill their episode list, and nothing happens until the caller
 * subscribes to the returned Completable. Recorded episodes come either from local recordings or
 * from a remote list call, after which they are read back through RecordingUtils. Scheduled
 * episodes come from SeriesRecordingsCall; a failed fetch only sets hasFetchError.
 * episodeCountText describes the recorded list as an episode count plus hours summed from the
 * series recording times.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.LogManager
import com.symerex.client.connect.core.models.SeriesModel
import com.symerex.client.connect.core.ondemand.SearchRepository
import com.symerex.client.connect.core.util.AppUtils
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.MobiErrorException
import com.summitbroadband.tv.platform.R
import interop.RxInterop
import localization.Dictionary
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import rx.Completable
import rx.Observable
import rx.functions.Actions
import rx.schedulers.Schedulers

/**
 * The data model representation for a Series Recording episode list.
 */
class SeriesEpisodeRecordingsModel(val seriesId: String, private val onDemand: SearchRepository, val guideAPI: GuideAPI, private val recordingManager: RecordingManager, private val dictionary: Dictionary) {
    /**
     * Null until loadSeriesIfNeeded succeeds; getSeriesTitle then yields an empty string.
     */
    @JvmField var series: ContentData? = null

    /**
     * List of recorded episodes of the series.
     */
    var recordedEpisodes: List<ContentData> = listOf()

    /**
     * List of episodes scheduled to be recorded.
     */
    @JvmField var scheduledEpisodes: List<ContentData> = recordedEpisodes

    /**
     * Whether the last load of the scheduled episodes failed; the load then completes with the
     * episodes it had before.
     */
    var hasFetchError = false

    /** Flag indicating whether there are active load operations */
    private var loading = false

    /** Flag indicating whether there is a change pending for recordings. */
    @JvmField var pendingChange = false

    /** The series, once loaded. */
    fun seriesContent(): ContentData? = series

    /** The episodes scheduled to be recorded, as last loaded. */
    fun scheduledEpisodeList(): List<ContentData> = scheduledEpisodes

    /** Whether a change to the series' recordings is pending. */
    fun hasPendingChange(): Boolean = pendingChange

    /**
     * Only records the flag; nothing here reloads or saves recordings.
     */
    fun setChangePending(pending: Boolean) {
        pendingChange = pending
    }

    /**
     * Title of the series, or an empty string if the series is not loaded.
     */
    fun getSeriesTitle(): String {
        return series?.title ?: ""
    }

    /**
     * Example: 3 recorded episodes pick the plural episode string. Recording spans of 5,400,000 ms
     * and 1,800,000 ms add up to 7,200,000 ms, which is 2.0 hours, formatted as "2" and worded
     * with the plural hours string.
     */
    val episodeCountText: String
        get() {
            // Generate Number of Episodes Title Text
            val strId = if (recordedEpisodes.size > 1) {
                R.string.series_episodes_count
            } else {
                R.string.series_episode_count
            }

            val episodeOrEpisodesCount = dictionary.getString(strId, recordedEpisodes.size)
            // The blocking subscription runs on the calling thread. With no recording times,
            // reduce emits its 0 seed, so recordedHours is 0.
            val recordedHours = Observable.from(RecordingUtils.getSeriesRecordingTimes(seriesId))
                    .map { (startTime, endTime): Pair<Long, Long> -> endTime - startTime }
                    .reduce(0L) { total: Long, duration: Long -> total + duration }
                    .map { totalMillis: Long -> totalMillis.toFloat() / TimeUnit.HOURS.toMillis(1) }
                    .toBlocking().singleOrDefault(0f)
            val hoursFormat = DecimalFormat("0.#")
            // The 0.5 floor means a series with no recorded time shows "0.5". The pattern keeps at
            // most one decimal, so 1.04 hours formats as "1".
            val totalHours = hoursFormat.format(Math.max(recordedHours, 0.5f))


            val seriesHourCount: Int
            // Singular or plural is chosen from the rounded text, not the raw value: 1.04 hours
            // gives "1" and the singular string, while 1.06 hours gives "1.1" and the plural
            // string.
            seriesHourCount = if (hoursFormat.parse(totalHours).toDouble() > 1) {
                R.string.series_recorded_hours_count
            } else {
                R.string.series_recorded_hour_count
            }

            return dictionary.getString(R.string.recorded_episode_season_hour, episodeOrEpisodesCount, dictionary.getString(seriesHourCount, totalHours))
        }

    /**
     * Checks the injected manager instance, so the answer reflects whatever series recording it
     * holds now.
     */
    val isSeriesRecorded: Boolean
        get() = recordingManager.getSeriesRecording(seriesId) != null

    fun loadSeriesIfNeeded(): Completable {
        // Once series is set, no further fetch is made. Two calls made before the first one
        // succeeds can each fetch it.
        return if (series != null) {
            Completable.complete()
        } else {
            // The fetch runs on the io scheduler and caches the result in series only on success;
            // an error leaves series null and propagates.
            RxInterop.toSingle(SeriesModel.loadSeries(onDemand, seriesId))
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess { data -> series = data }
                    .toObservable()
                    .toCompletable()
        }
    }

    /**
     * Loads the series, if needed, and its recorded episodes.
     */
    fun loadRecordedEpisodes(): Completable {
        val seriesLoadTask = loadSeriesIfNeeded()
        // concat runs the series load first, and a series failure stops the episode load. In the
        // local branch, getRecordedEpisodes is evaluated when this method is called, before the
        // series load runs.
        val loadTasks = Completable.concat(seriesLoadTask, if (RecordingManager.localRecordingsEnabled || AppUtils.useLocalRecordings()) {
            Observable.just(RecordingUtils.getRecordedEpisodes(seriesId))
                    .flatMap { episodes -> Observable.from(episodes) }
                    .toList()
                    .toSingle()
                    .doOnSuccess { recordedEpisodes -> this.recordedEpisodes = recordedEpisodes }
                    .toCompletable()
        } else {
            val recordingApi = RecordingManager.api

            // The response body is not used. After success, the episodes are read again from
            // RecordingUtils for this series, and errors go through MobiErrorException's HTTP
            // translation.
            recordingApi.service.getListAllRecording(recordingApi.session.getAccountId(), recordingApi.profileManager.activeProfileId, "all", null, null, null, null, seriesId, null, false)
                    .toSingle()
                    .doOnSuccess { LogManager.getInstance().debug(TAG, "Loaded recordings for series {}", seriesId) }
                    .map { RecordingUtils.getRecordedEpisodes(seriesId) }
                    .doOnSuccess { recordedEpisodes -> this.recordedEpisodes = recordedEpisodes }
                    .toCompletable()
                    .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())

        })
        val emptyAction = Actions.empty<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>()
        // loading is true from subscription until the load completes or fails.
        return loadTasks
                .doOnSubscribe { loading = true }
                .doOnError { loading = false }
                .doOnCompleted { loading = false }
    }

    /**
     * Loads the series, if needed, and its scheduled episodes.
     */
    fun loadScheduledEpisodes(): Completable {
        val seriesLoadTask = loadSeriesIfNeeded()
        // defer builds a fresh SeriesRecordingsCall on each subscription. A fetch error only sets
        // hasFetchError and completes, leaving the previous scheduledEpisodes in place.
        val recordingApiCall = Observable.defer(SeriesRecordingsCall(this) as rx.functions.Func0<Observable<ContentData>>)
                .toList()
                .toSingle()
                .doOnSuccess { scheduledEpisodes -> this.scheduledEpisodes = scheduledEpisodes }
                .toCompletable()
                .doOnCompleted { hasFetchError = false }
                .doOnError { hasFetchError = true }
                .onErrorComplete()
        // onErrorComplete covers only the episode call, so a series load failure still reaches the
        // subscriber.
        val loadTask = Completable.concat(seriesLoadTask, recordingApiCall)

        return loadTask.doOnError { loading = false }
                .doOnCompleted { loading = false }
    }

    companion object {
        /**
         * Tag for the debug line logged after the remote recording list loads.
         */
        val TAG = SeriesEpisodeRecordingsModel::class.simpleName
    }
}
