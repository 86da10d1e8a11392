package com.symerex.client.connect.core.media.playflow

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Resolving a content item into something playable failed. The code says why (1 not available,
 * 2 not entitled, 3 not airing, 4 no recording, 5 recording not ready, 6 no airing, 7 recording
 * failed, 8 not playable out of home, 9 expired); the detail is the content that failed.
 */
class PlaybackResolverException(val code: Int, val content: ContentData?) :
    RuntimeException("Cannot resolve playback target, error code $code") {

    fun errorCode(): Int = code

    fun errorDetail(): ContentData? = content
}
