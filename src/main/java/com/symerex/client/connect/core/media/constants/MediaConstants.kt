package com.symerex.client.connect.core.media.constants

/**
 * The kinds of content a player session plays, and the media classes the URL templates are keyed by.
 */
object MediaConstants {

    /**
     * Ordinals are read by the session: 0 live (a live program, possibly from its start), 1 on
     * demand, 2 a recording.
     */
    enum class MEDIA_TYPE {
        LIVE,
        VOD,
        RECORDING
    }

    /**
     * The media classes that have their own stored URL template ("URL_TEMPLATE_" + name).
     */
    enum class MEDIA_CLASS {
        TV,
        VOD,
        RECORDING
    }
}
