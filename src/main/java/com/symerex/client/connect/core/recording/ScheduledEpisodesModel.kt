package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.data.SearchHitDetails
import rx.Observable

/**
 * The upcoming episodes of a recorded series: [api] is the guide service the legacy search runs
 * on, and [toEpisodes] turns the programs of the recording service into episodes.
 */
class ScheduledEpisodesModel(@JvmField val api: GuideAPI) {

    /** The programs as episode content, one item each, in the same order. */
    fun toEpisodes(programs: List<ProgramData>): Observable<ContentData> =
        Observable.from(programs.map { ContentDataMapper.fromProgram(it) })
}

/**
 * Drops, from the upcoming episodes, the ones whose shared reference is among [sharedRefIds]
 * (those being recorded now are not upcoming any more).
 */
class `ScheduledEpisodesModel$fetchUpcomingEpisodesBySeriesRecordingAPI$1`(
    @JvmField val sharedRefIds: Set<String?>
) : (Any?) -> Any? {
    override fun invoke(episodes: Any?): Any? =
        (episodes as List<*>).map { it as ProgramData }.filter { !sharedRefIds.contains(it.shared_ref_id) }
}

/** The upcoming episodes (programs) as episode content, made by [episodesModel]. */
class `ScheduledEpisodesModel$fetchUpcomingEpisodesBySeriesRecordingAPI$2`(
    @JvmField val episodesModel: ScheduledEpisodesModel
) : (Any?) -> Any? {
    override fun invoke(episodes: Any?): Any? =
        episodesModel.toEpisodes((episodes as List<*>).map { it as ProgramData })
}

/** The hits of a search response, one item each (none when the response has no hits). */
class `ScheduledEpisodesModel$legacyFetchUpcomingEpisodesForSeriesRecording$1` private constructor() : (Any?) -> Any? {
    override fun invoke(response: Any?): Any? =
        Observable.from((response as SearchDetailsResponse).hits ?: emptyList())

    companion object {
        @JvmField
        val INSTANCE = `ScheduledEpisodesModel$legacyFetchUpcomingEpisodesForSeriesRecording$1`()
    }
}

/** Whether a search hit is a program. */
class `ScheduledEpisodesModel$legacyFetchUpcomingEpisodesForSeriesRecording$2` private constructor() : (Any?) -> Any? {
    override fun invoke(hit: Any?): Any? = (hit as SearchHitDetails?)?.result?.program != null

    companion object {
        @JvmField
        val INSTANCE = `ScheduledEpisodesModel$legacyFetchUpcomingEpisodesForSeriesRecording$2`()
    }
}

/** The program of a search hit as episode content. */
class `ScheduledEpisodesModel$legacyFetchUpcomingEpisodesForSeriesRecording$3` private constructor() : (Any?) -> Any? {
    override fun invoke(hit: Any?): Any? = ContentDataMapper.fromProgram((hit as SearchHitDetails).result.program)

    companion object {
        @JvmField
        val INSTANCE = `ScheduledEpisodesModel$legacyFetchUpcomingEpisodesForSeriesRecording$3`()
    }
}
