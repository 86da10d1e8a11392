package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import rx.Observable

/**
 * The programs of the series' individually scheduled recordings (see [SeriesProgramsLoader]),
 * one item each.
 */
class IndividualProgramsLoader(@JvmField val model: SeriesEpisodeRecordingsModel) : rx.functions.Func0<Observable<ContentData>> {
    override fun call(): Observable<ContentData> {
        return SeriesProgramsLoader(model).call().concatMap { programs -> Observable.from(programs) }
    }
}
