package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import rx.Observable

/**
 * Emits the scheduled episodes of the model's series one by one, as the guide describes the
 * programs its series recordings hold.
 */
class ScheduledEpisodesSource(@JvmField val model: SeriesEpisodeRecordingsModel) : rx.functions.Func0<Observable<ContentData>> {
    override fun call(): Observable<ContentData> {
        return SeriesProgramsLoader(model).call().concatMap { episodes -> Observable.from(episodes) }
    }
}
