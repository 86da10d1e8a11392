package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording
import rx.Completable
import rx.Observable
import rx.Single

/**
 * A loader of the profile's recordings: started and stopped with the session, it emits
 * [RecordingsSnapshot]s, reports its load state ("not_started", "loading", "loaded"), reloads on
 * [refresh], and finds the recording of a program.
 */
interface DataSourceRetryHandler {
    fun start()

    fun stop()

    fun observeRecordings(): Observable<RecordingsSnapshot>

    fun getLoadState(): String

    fun refresh(): Completable

    fun getRecording(programId: String): Single<Recording>?
}
