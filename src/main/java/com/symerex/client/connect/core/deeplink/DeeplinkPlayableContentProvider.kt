package com.symerex.client.connect.core.deeplink

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Finds what a deeplink names to play.
 */
object DeeplinkPlayableContentProvider {

    /**
     * What a deeplink plays: the content, and where to start (seconds; 0 for the beginning or
     * the live point).
     */
    class PlayableContent(@JvmField val content: ContentData, @JvmField val startPosition: Long = 0L) {
        val isLive: Boolean
            get() = content.isLive()
    }

    /** The content to play, starting where the deeplink asks. */
    @JvmStatic
    fun toPlayable(content: ContentData, startPosition: Long = 0L): PlayableContent = PlayableContent(content, startPosition)
}
