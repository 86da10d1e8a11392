package mediasession

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import com.symerex.client.connect.core.log.Logger2

/**
 * The transport controls of the media session: play, pause, stop and seek act on the session's
 * current player, and play-from-URI starts a new request. Nothing happens once the session is
 * released.
 */
class PlaybackCallback(val session: PlaybackSession, val statusCallback: PlaybackPermissionProvider?) : MediaSessionCompat.Callback() {

    override fun onPlay() {
        if (!session.isReleased) session.player?.resume()
    }

    override fun onPause() {
        if (!session.isReleased) session.player?.pause()
    }

    override fun onStop() {
        if (!session.isReleased) session.player?.stop(session.sessionHelper)
    }

    override fun onSeekTo(pos: Long) {
        if (!session.isReleased) session.player?.seekTo(pos)
    }

    override fun onPlayFromUri(uri: Uri?, extras: Bundle?) {
        if (uri == null || session.isReleased) return
        Logger2.getInstance().debug("MediaSession", "play from uri {}, screen active {}", uri, statusCallback?.isActive())
        session.authorizeAndStartPlayback(uri, null)
    }
}
