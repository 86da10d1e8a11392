/*
 * Builds a media session controller for inline live playback in the given activity and video
 * container, adds it to MediaSessionFactory.sessions, and tells every registered listener about
 * it. It then returns an Observable that emits a SessionValue wrapping that controller. The
 * session is created and announced when call() runs, not when the Observable is subscribed.
 */
package com.symerex.client.connect.tv.playback

import android.app.Activity
import android.widget.FrameLayout
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.session.MediaSessionFactory
import com.symerex.client.connect.core.media.session.SessionValue
import com.symerex.client.connect.core.location.LocationActionRunnable
import com.symerex.client.connect.core.datasources.ContentMapper
import functions.ObservableCallable
import rx.Observable
import mediasession.PlaybackSession as MediaSessionController

class InlineLiveSessionTask(val activity: Activity, val videoContainer: FrameLayout, val sessionType: MediaSessionType) : ObservableCallable<Observable<Any?>> {
    override fun call(): Observable<Any?> {
        val m = MediaSessionController(activity, videoContainer, "InlineLivePlayer", sessionType, null)
        // Register the new session and notify the session listeners
        MediaSessionFactory.sessions.add(m)
        for (listener in MediaSessionFactory.listeners) {
            listener.onSessionCreated(m)
        }
        val sessionValue = SessionValue(m)
        // On subscribe, LocationActionRunnable runs on the wrapper first. The emitted value then
        // passes through ContentMapper(23) before it reaches the subscriber.
        return Observable.just(sessionValue)
                .doOnSubscribe(LocationActionRunnable(sessionValue, 12))
                .map(ContentMapper(23))
    }

}
