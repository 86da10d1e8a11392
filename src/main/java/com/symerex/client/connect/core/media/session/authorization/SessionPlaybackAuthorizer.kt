package com.symerex.client.connect.core.media.session.authorization

import android.app.Activity
import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import app.playback.PlaybackSessionModel
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.authorization.PlaybackException
import playback.MediaSource
import rx.Single

/**
 * Authorises the playback of a session model before its player starts. Playback needs a screen
 * to play on (error 8 while there is none), a signed-in user with a valid access token (error 1)
 * and a media URL (error 16). The authorised URL is stored in the model as its session URL and
 * emitted.
 */
object SessionPlaybackAuthorizer {

    @JvmStatic
    fun authorize(
        context: Context,
        activity: Activity?,
        auth: AuthController,
        session: PlaybackSessionModel,
        source: MediaSource,
        baseUrl: String,
        mediaController: MediaControllerCompat
    ): Single<String> = Single.fromCallable {
        if (activity == null || activity.isFinishing) {
            throw PlaybackException(8)
        }
        if (!auth.hasValidAccessToken()) {
            throw PlaybackException(1)
        }
        if (baseUrl.isEmpty()) {
            throw PlaybackException(16)
        }
        Logger2.getInstance().info("PLAYBACKSEQUENCE", "Playback authorized for {} ({})", source.mediaType, source.playerType)
        session.sessionUrl = baseUrl
        baseUrl
    }
}
