package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesRecording
import pagination.Cursor
import pagination.FilteringCursor
import rx.Observable
import store.RecordingStore

abstract class BaseRecordingDataSource(type: ContentDataSource.Type) :
    ContentDataSource(type, RecordingRequestType::class.java) {

    var recordingCursor: Cursor<Recording>? = null
    var seriesCursor: Cursor<SeriesRecording>? = null

    init {
        // Every recording source pages 30 items at a time unless a subclass changes pageSize.
        pageSize = 30
    }

    /**
     * Both cursors are also dropped, so the next page request rebuilds them and starts again from
     * the first item.
     */
    final override fun reset() {
        super.reset()
        recordingCursor = null
        seriesCursor = null
    }

    final override fun createObservable(requestData: Any): Observable<ContentData> {
        // Throws ClassCastException if requestData is not a RecordingRequestType.
        val requestType = requestData as RecordingRequestType
        return Observable.d(RecordingOrSearchCallable(this, requestType, 0))
            .s(FunctionAdapter(CreateObservableCallback(this), 0))
    }

    abstract fun getTvCursor(): RecordingStore.RecordingCursor
    abstract fun getMovieCursor(): RecordingStore.RecordingCursor
    abstract fun getUpcomingCursor(): RecordingStore.RecordingCursor

    final override fun isPaginated(): Boolean {
        return true
    }

    abstract fun paginateSeriesRecordingCursor(): Observable<ContentData>

    /**
     * Filters recordings to only ones that represent a single series recording (having same series ID),
     * skipping series that already have a series recording.
     */
    inner class SeriesDedupCursor(pageSize: Int, individualEpisodeRecordingCursor: Cursor<Recording>) :
        FilteringCursor<Recording>(individualEpisodeRecordingCursor, pageSize) {

        val seenSeriesIds = HashSet<String>()

        override fun accept(item: Recording): Boolean {
            // The add runs first, so a series id is marked as seen even when the item is then
            // rejected for having a series recording.
            return seenSeriesIds.add(item.series_id) && !RecordingUtils.isSeriesRecording(item.series_id)
        }
    }

    /**
     * Keeps all movies and filters out repeated series IDs from the recording cursor.
     */
    inner class MovieOrSeriesCursor(pageSize: Int, individualEpisodeRecordingCursor: Cursor<Recording>) :
        FilteringCursor<Recording>(individualEpisodeRecordingCursor, pageSize) {

        val seenSeriesIds = HashSet<String>()

        override fun accept(item: Recording): Boolean {
            // Movies always pass and never touch seenSeriesIds; any other item passes only the
            // first time its series id appears.
            return item._category == "movies" || seenSeriesIds.add(item.series_id)
        }
    }
}
