package com.symerex.client.connect.core.datasources

import app.playback.PlaybackSessionFetcher
import app.playback.PlaybackSessionModel
import app.playback.SessionLookupFunc
import com.symerex.client.rest.data.Recording
import rx.Observable
import rx.Single
import rx.functions.Func1

/**
 * Kind 4: turns the recording of a catch-up request into its session model, the same way a
 * fetched recording is turned into one (SessionLookupFunc kind 0).
 */
class RecordingSessionFunction(@JvmField val fetcher: PlaybackSessionFetcher, @JvmField val kind: Int) :
    Func1<Recording?, Single<PlaybackSessionModel>> {

    @Suppress("UNCHECKED_CAST")
    override fun call(recording: Recording?): Single<PlaybackSessionModel> {
        val content = if (recording != null) ContentDataMapper.fromRecording(recording) else null
        val models = SessionLookupFunc(fetcher, 0).call(content) as Observable<PlaybackSessionModel>
        return models.toSingle()
    }
}
