/*
 * Supplies scheduled recordings from the recording cache through the cursors of the base class. It
 * has upcoming, tv and movie cursors and a series-recording cursor that keeps one entry per
 * series. The series cursor is built on first use and then reused, so each call reads the next
 * page until reset() clears it.
 */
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
        val pageSize = this.pageSize.toLong()
        // Recordings whose start time has not passed, soonest first.
        return upcomingCursor(pageSize)
    }

    override fun getTvCursor(): RecordingStore.RecordingCursor {
        val recordingManager = RecordingManager
        // The tv cursor reads twice the page size, 60 for the default page of 30.
        val pageSize = (this.pageSize * 2).toLong()
        return categoryCursor(pageSize, "tv")
    }

    override fun getMovieCursor(): RecordingStore.RecordingCursor {
        val recordingManager = RecordingManager
        val pageSize = this.pageSize.toLong()
        return categoryCursor(pageSize, "movies")
    }

    /**
     * The series cursor is built only once, so later calls go on from where the last page ended
     * instead of starting again.
     */
    override fun paginateSeriesRecordingCursor(): Observable<ContentData> {
        if (seriesCursor == null) {
            seriesCursor = PagedCursor(SeriesRecordingDedupCursor(pageSize), pageSize)
        }
        return Observable.fromCallable(RecordingPageCallable(this, 0))
            .flatMap(RxFuncAdapter(PaginatedSeriesRecordingMapper(this) as (Any?) -> Any?, 0) as rx.functions.Func1<Any?, Observable<ContentData>>)
    }

    private fun buildSeriesRecordingCursor(pageSize: Int): RecordingStore.SeriesRecordingCursor {
        // The underlying cursor reads twice the page size per fetch, 60 for a page of 30, before
        // any duplicates are dropped. Latest created first.
        return seriesRecordingCursor((pageSize * 2).toLong())
    }

    /**
     * Filters series recordings to one per series ID.
     */
    inner class SeriesRecordingDedupCursor(pageSize: Int) :
        FilteringCursor<SeriesRecording>(buildSeriesRecordingCursor(pageSize), pageSize) {

        /**
         * The set lasts as long as the cursor, so a series already returned on one page is dropped
         * from every later page; it is emptied only when reset() lets a new cursor be built.
         */
        val seenSeriesIds = HashSet<String>()

        override fun accept(item: SeriesRecording): Boolean {
            // HashSet.add returns false for an id already seen, which rejects the duplicate.
            return seenSeriesIds.add(item.series_id)
        }
    }
}
