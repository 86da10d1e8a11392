package com.symerex.client.connect.core.media.constants

/**
 * The place a media session plays in: the full-screen player, the picture-in-picture preview of a
 * focused card, or the inline preview of a recently watched item.
 */
enum class MediaSessionType {
    MAIN,
    PIP,
    RECENT
}
