package com.symerex.client.mediaengine

/**
 * Why the engine is buffering; sent in the playback state extras under "BUFFERING_CAUSE".
 */
enum class PlayerBufferingCause {
    NEW_SESSION,
    NETWORK,
    SEEK,
    RESUME
}
