package com.symerex.client.connect.core.media.session

/**
 * The state of a media session. The session reads the ordinals: STOPPED (0) and ERROR (1) start
 * a new request with authorisation, PLAYING (2) and PAUSED (4) stop the running player first, and
 * a request that arrives while AUTHORIZING_PLAYBACK (3) or RESTARTING_PLAYBACK (5) is ignored.
 */
enum class State {
    STOPPED,
    ERROR,
    PLAYING,
    AUTHORIZING_PLAYBACK,
    PAUSED,
    RESTARTING_PLAYBACK
}
