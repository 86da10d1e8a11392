package mediasession

import android.os.Bundle
import com.symerex.client.connect.core.epg.EpgChannel

/**
 * Relays session events (custom events of the media session, such as a blackout or a program
 * change) to the controllers connected to the session.
 */
class EventRelay(val session: PlaybackSession) {

    fun relay(event: String, extras: Bundle?) {
        if (!session.isReleased) {
            session.mediaSession.sendSessionEvent(event, extras)
        }
    }

    /**
     * The start (epoch seconds) of the program the session plays on [channel] (any channel when
     * null); 0 when it plays no program there.
     */
    fun getStartTime(channel: EpgChannel?): Long {
        val program = session.currentSession?.programData ?: return 0L
        return if (channel == null || channel.channelId == program.channel_id) program.start_time else 0L
    }
}
