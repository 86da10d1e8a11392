package mediasession

import android.os.Bundle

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
}
