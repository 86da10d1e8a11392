package com.symerex.client.mediaengine

/**
 * The streaming format the media engine plays a source with.
 */
enum class PlayerType {
    DASH_EXO,
    HLS_EXO
}
