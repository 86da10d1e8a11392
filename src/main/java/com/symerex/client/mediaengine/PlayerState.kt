package com.symerex.client.mediaengine

/**
 * The state of the media engine.
 */
enum class PlayerState {
    CLOSED,
    OPENING,
    PLAY,
    PAUSE,
    STOP
}
