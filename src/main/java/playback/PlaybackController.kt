package playback

import app.playback.PlaybackSessionModel
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.authorization.PlaybackException
import streams.StreamItem

/**
 * Authorises the streams of the playback session it holds. When the stream service refused a
 * stream (a 4xx answer), the stream is authorised again: the sign-in tokens are renewed, and the
 * stream goes on only with a valid token (else error 1, as at the playback start).
 */
class PlaybackController(private val auth: AuthController) {

    /** The playback session whose streams are authorised; null while nothing plays. */
    @JvmField
    var session: PlaybackSessionModel? = null

    fun authorize(action: String, item: StreamItem, streamId: String?): rx.Single<Any?> = rx.Single.fromCallable<Any?> {
        auth.refreshTokens(true, false)
        if (!auth.hasValidAccessToken()) {
            throw PlaybackException(1)
        }
        Logger2.getInstance().info(TAG, "stream {} authorised again for {}", streamId, action)
        item
    }

    companion object {
        private const val TAG = "PlaybackController"
    }
}
