package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.Recording_
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.rest.data.SeriesRecording_
import com.symerex.client.util.TimeUtil
import io.objectbox.Property
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import pagination.FilteringCursor
import pagination.PagedCursor
import rx.Observable
import store.RecordingStore

/**
 * Data source for scheduled recordings.
 */
class ScheduledRecordingDataSource : BaseRecordingDataSource(ContentDataSource.Type.SCHEDULED_RECORDINGS) {

    override fun getUpcomingCursor(): RecordingStore.RecordingCursor {
        val recordingManager = RecordingManager
        val pageSize = this.pageSize.toLong()
        val store = recordingManager.getRecordingStore()

        val builder: QueryBuilder<Recording> = store.recordings.h()
        val startTime: Property<Recording> = Recording_.start_time
        builder.e(startTime, TimeUtil.now())
        builder.i(startTime, 0)
        val query: Query<Recording> = builder.a()
        return RecordingStore.RecordingCursor(query, pageSize)
    }

    override fun getTvCursor(): RecordingStore.RecordingCursor {
        val recordingManager = RecordingManager
        // TV pages are twice the base size, which is 60 with the default of 30.
        val pageSize = (this.pageSize * 2).toLong()
        return recordingManager.getCategoryCursor(pageSize, "tv")
    }

    override fun getMovieCursor(): RecordingStore.RecordingCursor {
        val recordingManager = RecordingManager
        val pageSize = this.pageSize.toLong()
        return recordingManager.getCategoryCursor(pageSize, "movies")
    }

    override fun paginateSeriesRecordingCursor(): Observable<ContentData> {
        // The series cursor is built once and reused until reset clears it, so each call continues
        // from where the last page stopped.
        if (seriesCursor == null) {
            seriesCursor = PagedCursor(SeriesRecordingDedupCursor(pageSize), pageSize)
        }
        return Observable.p(RecordingPageCallable(this, 0))
            .l(RxFuncAdapter(PaginateSeriesRecordingCursorFunction(this), 0))
    }

    private fun buildSeriesRecordingCursor(pageSize: Int): RecordingStore.SeriesRecordingCursor {
        val store = RecordingManager.getRecordingStore()
        val builder: QueryBuilder<SeriesRecording> = store.seriesRecordings.h()
        builder.i(SeriesRecording_.creation_time, 1)
        val query: Query<SeriesRecording> = builder.a()
        // The underlying cursor reads twice the page size per fetch, 60 for a page of 30, before
        // any duplicates are dropped.
        return RecordingStore.SeriesRecordingCursor(query, pageSize * 2)
    }

    /**
     * Filters series recordings to one per series ID.
     */
    inner class SeriesRecordingDedupCursor(pageSize: Int) :
        FilteringCursor<SeriesRecording>(buildSeriesRecordingCursor(pageSize), pageSize) {

        val seenSeriesIds = HashSet<String>()

        override fun accept(item: SeriesRecording): Boolean {
            // Keeps only the first series recording seen for each series id, in the order the
            // query returns them.
            return seenSeriesIds.add(item.series_id)
        }
    }
}
