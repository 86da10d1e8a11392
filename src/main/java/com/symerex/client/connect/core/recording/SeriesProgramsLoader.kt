/*
 * A deferred Rx factory. Each call collects the program ids of the model's series recordings and
 * returns an Observable of their program details from RecordingManager.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import rx.Observable

class SeriesProgramsLoader(val model: SeriesEpisodeRecordingsModel) :
    rx.functions.Func0<Observable<List<ContentData>>> {
    override fun call(): Observable<List<ContentData>> {
        val programIdList = RecordingUtils.getSeriesRecordings(model.seriesId).map { recording ->
            recording.program_id
        }

        return RecordingManager.getProgramDetails(programIdList)
    }
}
