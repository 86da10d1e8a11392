package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.TimeUtil
import com.symerex.client.rest.data.SeriesRecording
import pagination.Cursor
import pagination.FilteringCursor
import pagination.PagedCursor
import rx.Observable
import store.RecordingStore

abstract class BaseRecordingDataSource(type: ContentDataSource.Type) :
    ContentDataSource<RecordingRequestType>(type, RecordingRequestType::class.java) {

    var recordingCursor: Cursor<Recording>? = null
    var seriesCursor: Cursor<SeriesRecording>? = null

    /** Whether more pages may follow; the same state as [hasMore]. */
    var moreAvailable: Boolean
        get() = hasMore
        set(value) {
            hasMore = value
        }

    /** The cursor of individual recordings; the same as [recordingCursor]. */
    var episodeCursor: Cursor<Recording>?
        get() = recordingCursor
        set(value) {
            recordingCursor = value
        }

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
        return Observable.defer(RecordingOrSearchCallable(this, requestType, 0) as rx.functions.Func0<Observable<ContentData>>)
            .map(RxFuncAdapter({ SourceTypeAssigner(this).invoke(it as ContentData) }, 0) as rx.functions.Func1<ContentData, ContentData>)
    }

    abstract fun getTvCursor(): RecordingStore.RecordingCursor
    abstract fun getMovieCursor(): RecordingStore.RecordingCursor
    abstract fun getUpcomingCursor(): RecordingStore.RecordingCursor

    final override fun isPaginated(): Boolean {
        return true
    }

    abstract fun paginateSeriesRecordingCursor(): Observable<ContentData>

    /** The series recordings, a page at a time. */
    fun getSeriesRecordingsObservable(): Observable<ContentData> = paginateSeriesRecordingCursor()

    /** The tv recordings that the episodes list reads. */
    fun getEpisodeRecordingsQuery(): Cursor<Recording> = getTvCursor()

    /** Every recording of the account, latest start first. */
    fun getIndividualRecordingsQuery(): Cursor<Recording> =
        RecordingStore.RecordingCursor(
            RecordingManager.recordingCache.recordings().sortedByDescending { it.recording_start_time },
            pageSize.toLong())

    /** The movies among the source's own list of recordings: those of no series, as the movies rows list them. */
    fun createRecordingCursor(): Cursor<Recording> = PagedCursor(object : FilteringCursor<Recording>(getUpcomingCursor(), pageSize) {
        override fun accept(item: Recording): Boolean = item.series_id.isNullOrEmpty()
    }, pageSize)

    @Suppress("UNCHECKED_CAST")
    fun mapEpisodeRecordingsPage(page: Any?): Observable<ContentData>? =
        EpisodeRecordingMapper(this).invoke(page as MutableList<Recording>?)

    @Suppress("UNCHECKED_CAST")
    fun mapRecordingCursorPage(page: Any?): Observable<ContentData>? =
        PaginatedRecordingMapper(this).invoke(page as MutableList<Recording>?)

    @Suppress("UNCHECKED_CAST")
    fun mapIndividualRecordingsPage(page: Any?): Observable<ContentData>? =
        AllIndividualRecordingsMapper(this).invoke(page as MutableList<Recording>?)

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

    companion object {
        /** Whether the recording is of the category ("tv", "movies"...). */
        private fun isOfCategory(recording: Recording, category: String): Boolean =
            recording._category == category || recording.category?.contains(category) == true

        /** The recordings of a category, latest start first. */
        @JvmStatic
        fun categoryCursor(pageSize: Long, category: String): RecordingStore.RecordingCursor =
            RecordingStore.RecordingCursor(
                RecordingManager.recordingCache.recordings()
                    .filter { isOfCategory(it, category) }
                    .sortedByDescending { it.recording_start_time },
                pageSize)

        /** The recordings still to come (start not yet passed), soonest first. */
        @JvmStatic
        fun upcomingCursor(pageSize: Long): RecordingStore.RecordingCursor {
            val now = TimeUtil.nowSeconds()
            return RecordingStore.RecordingCursor(
                RecordingManager.recordingCache.recordings()
                    .filter { it.start_time >= now }
                    .sortedBy { it.start_time },
                pageSize)
        }

        /** The recordings that have started, latest first. */
        @JvmStatic
        fun recordedCursor(pageSize: Long): RecordingStore.RecordingCursor {
            val now = TimeUtil.nowSeconds()
            return RecordingStore.RecordingCursor(
                RecordingManager.recordingCache.recordings()
                    .filter { it.recording_start_time < now }
                    .sortedByDescending { it.recording_start_time },
                pageSize)
        }

        /** The series recordings, latest created first. */
        @JvmStatic
        fun seriesRecordingCursor(pageSize: Long): RecordingStore.SeriesRecordingCursor =
            RecordingStore.SeriesRecordingCursor(
                RecordingManager.recordingCache.seriesRecordings().sortedByDescending { it.creation_time },
                pageSize)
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
