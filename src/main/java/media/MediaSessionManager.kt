package media

import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.session.MediaSessionFactory
import com.symerex.client.connect.core.media.session.MediaSessionWrapper

/** Access to the app's media sessions (those [MediaSessionFactory] registered). */
class MediaSessionManager private constructor() {

    /** The main (full-screen) session that is open now, or null. */
    val session: MediaSessionWrapper?
        get() {
            val open = MediaSessionFactory.sessions.filter { !it.isReleased }
            val main = open.lastOrNull { it.sessionType == MediaSessionType.MAIN } ?: return null
            return MediaSessionWrapper(main)
        }

    /** The player of the main (full-screen) session that is open now, or null. */
    val activePlayer: mediasession.PlaybackSession?
        get() = MediaSessionFactory.sessions.lastOrNull { !it.isReleased && it.sessionType == MediaSessionType.MAIN }

    companion object {
        private val INSTANCE = MediaSessionManager()

        @JvmStatic
        fun getInstance(): MediaSessionManager = INSTANCE
    }
}
