package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import rx.Observable

/**
 * What follows a failed load of the series' individually scheduled programs: the failure is
 * logged and no programs are given, so the scheduled episodes still show.
 */
class `SeriesEpisodeRecordingsModel$loadIndividuallyScheduledPrograms$2` private constructor() : (Any?) -> Any? {
    override fun invoke(error: Any?): Any? {
        Logger2.getInstance().warn(SeriesEpisodeRecordingsModel.TAG, "Loading individually scheduled programs failed: {}", error)
        return Observable.empty<ContentData>()
    }

    companion object {
        @JvmField
        val INSTANCE = `SeriesEpisodeRecordingsModel$loadIndividuallyScheduledPrograms$2`()
    }
}

/**
 * The key under which a scheduled episode shows once: its program (an episode both scheduled by
 * the series recording and recorded on its own is the same program), else its id.
 */
class `SeriesEpisodeRecordingsModel$loadScheduledEpisodes$1$1` private constructor() : (Any?) -> Any? {
    override fun invoke(episode: Any?): Any? {
        val content = episode as ContentData
        return content.programId ?: content.id
    }

    companion object {
        @JvmField
        val INSTANCE = `SeriesEpisodeRecordingsModel$loadScheduledEpisodes$1$1`()
    }
}
