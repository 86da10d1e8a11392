package playbackflow

import app.media.url.ContentUtil
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.session.State
import mediasession.PlaybackSession

/**
 * Decides whether a session may go on playing where the user is now. Content that may not be
 * played out of home is stopped there (stop runs); a session that failed while allowed is
 * restarted (refresh runs). Without a session nothing may play.
 */
object PlaybackGuard {

    @JvmStatic
    fun check(refresh: () -> Unit, stop: () -> Unit, session: PlaybackSession?): Boolean {
        if (session == null) return false
        val content = session.currentSession?.content
        if (content != null && ContentUtil.isOutOfHome() && !ContentUtil.isAvailableOutOfHome(content)) {
            Logger2.getInstance().debug("PlaybackGuard", "content {} is not allowed out of home, stopping", content.id)
            stop()
            return false
        }
        if (session.sessionState.state == State.ERROR) {
            refresh()
        }
        return true
    }
}
