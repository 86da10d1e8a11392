package com.symerex.client.connect.core.media.constants

/**
 * The media types that have a seek thumbnail URL template.
 */
enum class SupportedMediaType {
    LIVE,
    VOD,
    RECORDING
}
