/*
 * Turns one page of recordings into a single stream of ContentData, sorted newest start time
 * first. It first records on the data source whether its recording cursor has more pages. Only
 * "tv" and "movies" recordings are kept, and each group is fetched through RecordingManager.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.Recording
import rx.Observable

internal class AllIndividualRecordingsMapper(val thisRef: BaseRecordingDataSource) : Function1<MutableList<Recording>?, Observable<ContentData>?> {
    override fun invoke(recordings: MutableList<Recording>?): Observable<ContentData>? {
        // A missing cursor counts as no further pages.
        thisRef.hasMore = thisRef.recordingCursor?.hasMore() ?: false
        return if (recordings != null) {
            val movies = recordings.filter { it._category == "movies" }
            val episodes = recordings.filter { it._category == "tv" }
            // Episodes are fetched before movies, but the sort over the whole list fixes the final
            // order. RecordingStartComparator subtracts first from second, so starts 100 and 200
            // give 100 and the 200 item comes first.
            Observable.concat(
                RecordingManager.fetchRecordings(episodes),
                RecordingManager.fetchRecordings(movies)
            ).toSortedList { first, second -> RecordingStartComparator(first, second) }
                .flatMapIterable { IterableUnwrapper(it) }
        } else {
            // A null page yields a null Observable rather than an empty one.
            null
        }
    }
}
