/*
 * Converts a page of series recordings into ContentData synchronously via ContentDataMapper and
 * emits them in list order.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.SeriesRecording
import rx.Observable

internal class PaginatedSeriesRecordingMapper(val thisRef: BaseRecordingDataSource)
    : Function1<MutableList<SeriesRecording>?, Observable<ContentData>?> {
    override fun invoke(seriesRecordings: MutableList<SeriesRecording>?): Observable<ContentData>? {
        // Reads the series cursor rather than the recording cursor; null means no more pages.
        thisRef.hasMore = thisRef.seriesCursor?.hasMore() ?: false
        return seriesRecordings?.let { list -> Observable.from(list.map { ContentDataMapper.fromSeriesRecording(it) }) }
    }
}
