package mediasession

import app.playback.PlaybackSessionModel

/**
 * Holds what one fetch of a session model has produced so far.
 */
class FetchState {
    var model: PlaybackSessionModel? = null
}
