package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData

/**
 * What selecting a content item does.
 */
object ContentActions {

    /** No action applies. */
    const val NONE = -1

    /** Play the VOD asset. */
    const val PLAY_VOD = 1

    /** Play the completed recording. */
    const val PLAY_RECORDING = 2

    /** Tune to the channel (linear content). */
    const val PLAY_LIVE = 3

    /** Play the program as catch-up. */
    const val PLAY_CATCHUP = 4

    /** Play the recording still in progress. */
    const val PLAY_RECORDING_IN_PROGRESS = 5

    /** A content item with the action selecting it does: one of the constants above. */
    class ActionItem(@JvmField val actionType: Int, @JvmField val content: ContentData)
}
