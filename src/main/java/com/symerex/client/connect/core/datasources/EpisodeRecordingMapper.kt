/*
 * Maps a page of episode recordings to ContentData through RecordingManager, after updating the
 * data source's hasMore flag from its recording cursor.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.Recording
import rx.Observable

internal class EpisodeRecordingMapper(val thisRef : BaseRecordingDataSource) : Function1<MutableList<Recording>?, Observable<ContentData>?> {
    override fun invoke(recordings:  MutableList<Recording>?): Observable<ContentData>? {
        // hasMore is set even when the page is null and nothing is fetched.
        thisRef.hasMore = thisRef.recordingCursor?.hasMore() ?: false

        return recordings?.let {
            RecordingManager.fetchRecordings(it)
        }
    }
}
