/*
 * Produces the observable of scheduled episodes for a series recording model. When the series is
 * not recorded, it only loads individually scheduled programs through IndividualProgramsLoader,
 * with an error fallback. When it is, it first builds a series-episode stream, from the recording
 * API's episode list when authenticated or from a program search otherwise. It then appends the
 * individual programs and drops duplicates with distinct. Both series paths emit nothing when
 * RecordingUtils reports no series recording for the id.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.RxFuncAdapter
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import functions.ResultCallable as Producer
import rx.internal.operators.EmptyObservableHolder
import rx.schedulers.Schedulers

class SeriesRecordingsCall(val model: SeriesEpisodeRecordingsModel) : Producer {
    override fun call(): Any {
        // Shared error fallback for both branches: a failure in the individual-program load
        // resumes with the observable this function returns.
        val individualProgramsFunction = `SeriesEpisodeRecordingsModel$loadIndividuallyScheduledPrograms$2`.INSTANCE
        return if (model.isSeriesRecorded) {
            val episodesModel = ScheduledEpisodesModel(model.guideAPI)
            val seriesId = model.seriesId
            val authenticated = ConnectUtils.isAuthenticated()
            val observable = if (authenticated) {
                if (RecordingUtils.hasSeriesRecording(seriesId, null)) {
                    val results = RecordingUtils.getSeriesEpisodeRecordings(seriesId)
                    val inProgressRecordingSharedRefIds = ArrayList<String?>()
                    // Collects the shared_ref_ids of episode recordings whose status is in
                    // RecordingManager.inProgressStatuses, then keeps only the non-empty ones.
                    for (recording in results) {
                        if (RecordingManager.inProgressStatuses.contains(recording.recording_status)) {
                            inProgressRecordingSharedRefIds.add(recording.shared_ref_id)
                        }
                    }
                    val nonEmptySharedRefIds = ArrayList<String?>()
                    for (sharedRefId in inProgressRecordingSharedRefIds) if (sharedRefId!!.length > 0) {
                        nonEmptySharedRefIds.add(sharedRefId)
                    }
                    // This set of in-progress ids goes to the first mapping step applied to the
                    // upcoming-episode load.
                    val sharedRefIds = nonEmptySharedRefIds.toSet()
                    val seriesRecording: SeriesRecording? = RecordingUtils.getSeriesRecording(seriesId)
                    // Repeats are excluded unless a series recording exists and allows repeat
                    // recording, so a missing series recording also excludes them.
                    val excludeRepeats = !(seriesRecording != null && seriesRecording.allow_repeat_recording)
                    val upcomingEpisodes = RecordingManager.scheduledEpisodeLoader.loadUpcomingEpisodes(seriesId, excludeRepeats)
                        .map(RxFuncAdapter(`ScheduledEpisodesModel$fetchUpcomingEpisodesBySeriesRecordingAPI$1`(sharedRefIds), 5))
                    // Each upcoming-episodes result is mapped to an inner observable, and merge
                    // flattens these, so items from different inner streams may interleave.
                    rx.Observable.merge(upcomingEpisodes.map(RxFuncAdapter(`ScheduledEpisodesModel$fetchUpcomingEpisodesBySeriesRecordingAPI$2`(episodesModel), 11)).toObservable() as rx.Observable<rx.Observable<Any?>>)
                } else {
                    EmptyObservableHolder.instance<Any?>()
                }
            } else {
                // The channel id is looked up before the existence check and narrows the search
                // only when it is non-empty.
                val channelId = RecordingUtils.getSeriesChannelId(seriesId)
                if (!RecordingUtils.hasSeriesRecording(seriesId, null)) EmptyObservableHolder.instance<Any?>()
                else {
                    // Searches up to 100 programs of this series in ascending start time, from
                    // TimeUtil.getStartTime(5) over a fixed timeslice, optionally limited to the
                    // series channel.
                    val request = SearchRequest()
                    request.putParam("ref_types", "program")
                    request.setSort("start_time", "asc")
                    request.setLimit(100)
                    request.addFilter("series_id", seriesId, false)
                    request.addFilter("start_time", TimeUtil.getStartTime(5).toString(), false)
                    request.addFilter("timeslice", "1209600", false)
                    if (StringUtils.isNotEmpty(channelId)) {
                        request.addFilter("channel_id", channelId, false)
                    }
                    val cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT
                    val params = request.params
                    // Runs the search on the io scheduler, then flattens, filters and maps the
                    // response through three adapter functions.
                    episodesModel.api.searchDetails(cacheTime, params).subscribeOn(Schedulers.io())
                        .flatMap(RxFuncAdapter(`ScheduledEpisodesModel$legacyFetchUpcomingEpisodesForSeriesRecording$1`.INSTANCE, 9) as rx.functions.Func1<Any?, rx.Observable<Any?>>)
                        .filter(RxFuncAdapter(`ScheduledEpisodesModel$legacyFetchUpcomingEpisodesForSeriesRecording$2`.INSTANCE, 11) as rx.functions.Func1<Any?, Boolean>)
                        .map(RxFuncAdapter(`ScheduledEpisodesModel$legacyFetchUpcomingEpisodesForSeriesRecording$3`.INSTANCE, 6))
                        .asObservable()
                }
            }.subscribeOn(Schedulers.io())

            // concat subscribes to the individual-program load only after the series stream
            // completes, and defer runs IndividualProgramsLoader at subscription rather than when
            // call() runs. distinct then drops items whose adapter-computed key was already
            // emitted, so an episode from both sources appears once.
            rx.Observable.concat(
                observable,
                rx.Observable.defer(IndividualProgramsLoader(model))
                    .onErrorResumeNext(RxFuncAdapter(individualProgramsFunction, 8) as rx.functions.Func1<Throwable, rx.Observable<ContentData>>)
            )
                .distinct(RxFuncAdapter(`SeriesEpisodeRecordingsModel$loadScheduledEpisodes$1$1`.INSTANCE, 10))
        } else {
            // Without a recorded series only the deferred individual-program load is returned,
            // with the same error fallback and no distinct step.
            rx.Observable.defer(IndividualProgramsLoader(model))
                .onErrorResumeNext(RxFuncAdapter(individualProgramsFunction, 8) as rx.functions.Func1<Throwable, rx.Observable<ContentData>>)
        }
    }
}
