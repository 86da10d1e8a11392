package playback

import com.symerex.client.util.TimeUtil
import mediasession.PlaybackSession

/**
 * The time of what a session shows, in epoch seconds: the absolute position of its player while a
 * stream is open, otherwise the current server time.
 */
object PlaybackClock {
    @JvmStatic
    fun getCurrentTime(session: PlaybackSession): Long {
        val player = session.player
        if (player != null && player.mediaPlayer != null) {
            val position = player.getPlayerPosition()
            if (position > 0) return position
        }
        return TimeUtil.getCurrentTime()
    }
}
